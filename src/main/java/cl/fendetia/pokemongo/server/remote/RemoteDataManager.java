/*
 * A process-wide singleton fetches the status document over HTTP on a new background thread,
 * parses it into a ServerInfo and reports the outcome to every registered Callback on the main
 * thread. load either reuses the held document, when caching is on, or starts a download. Either
 * way the result goes through post, which stores a good document on the main thread before calling
 * the callbacks, so getServerInfo already returns it inside onDataLoaded. A callback must be added
 * before load to hear its result. A failure calls onError and keeps the document held before.
 */
package cl.fendetia.pokemongo.server.remote;

import android.os.Handler;
import android.os.Looper;

import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the status document from the status server (the status_server_url setting), keeps the
 * last one read and hands it to the registered callbacks, always on the main thread.
 */
public class RemoteDataManager {

    /**
     * Set for both connecting and reading, so a server that never answers fails the download after
     * about ten seconds for each phase, which then ends in onError.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static RemoteDataManager instance;

    /**
     * Bound to the main looper, so callbacks always run on the main thread, whichever thread calls
     * post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every access synchronizes on the list itself, because adding and removing may happen while
     * post copies it.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * Written only inside post on the main thread but read by load and getServerInfo from any
     * caller, hence volatile.
     */
    private volatile ServerInfo serverInfo;
    /**
     * Starts true, so once a document is held every later load reuses it unless a caller turns
     * this off.
     */
    private boolean loadFromCache = true;

    public static synchronized RemoteDataManager getInstance() {
        if (instance == null) {
            instance = new RemoteDataManager();
        }
        return instance;
    }

    /**
     * The document of the last successful load, or null before the first one.
     */
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * With true, load hands the document already held, if any, instead of downloading it again.
     */
    public void setLoadFromCache(boolean loadFromCache) {
        this.loadFromCache = loadFromCache;
    }

    public void addCallback(Callback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public void load() {
        // Read once into a local, so the check and the post use the same document even if post
        // stores a newer one in between.
        final ServerInfo cached = serverInfo;
        if (loadFromCache && cached != null) {
            // Still goes through the handler, so callbacks run later on the main thread and never
            // inside this call.
            post(cached);
            return;
        }
        final String address = PokeGoServerApplication.getInstance().getString(R.string.status_server_url);
        // A fresh thread for each load: two loads in flight run side by side, and each posts its
        // own result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerInfo loaded = null;
                try {
                    loaded = parse(download(address));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                post(loaded);
            }
        }).start();
    }

    /**
     * Calls the callbacks on the main thread: onDataLoaded with the document stored first, or
     * onError when loaded is null. Runs over a copy, since callbacks remove themselves.
     */
    private void post(final ServerInfo loaded) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed load keeps the previous document, so getServerInfo stays usable after
                // an error.
                if (loaded != null) {
                    serverInfo = loaded;
                }
                List<Callback> current;
                synchronized (callbacks) {
                    current = new ArrayList<>(callbacks);
                }
                for (Callback callback : current) {
                    // Every callback gets the same outcome, but not the document itself; they read
                    // it through getServerInfo.
                    if (loaded != null) {
                        callback.onDataLoaded();
                    } else {
                        callback.onError();
                    }
                }
            }
        });
    }

    private static String download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            // getResponseCode sends the request; any status but 200, such as 404 or 500, becomes
            // an IOException so the caller reports onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Status server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream; the whole
            // body is held in memory.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // Decodes the body as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Reads the document: {"last_upd": text, "clean": flag, "servers": [{"name": text, "up":
     * flag, "order": text, "time": text}, ...]}.
     */
    private static ServerInfo parse(String document) throws JSONException {
        JSONObject root = new JSONObject(document);
        JSONArray list = root.getJSONArray("servers");
        ArrayList<Server> servers = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Server server = new Server();
            // "name" and "up" are required: getString and getBoolean throw when either is missing,
            // and that fails the whole document. "order" and "time" fall back to empty text.
            server.setServerName(item.getString("name"));
            server.setServerIsUp(item.getBoolean("up"));
            server.setServerOrder(item.optString("order", ""));
            server.setServerTime(item.optString("time", ""));
            servers.add(server);
        }
        // "last_upd" falls back to empty text and "clean" to false, so "servers" is the only
        // required top-level key.
        return new ServerInfo(root.optString("last_upd", ""), root.optBoolean("clean", false), servers);
    }

    /**
     * Subclasses implement both methods; onError is protected, so outside this package only
     * subclasses may call it, while post can, being inside the enclosing class.
     */
    public static abstract class Callback {

        public abstract void onDataLoaded();

        protected abstract void onError();
    }
}

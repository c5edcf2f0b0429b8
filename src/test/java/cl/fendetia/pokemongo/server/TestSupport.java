/*
 * Helpers that every Robolectric test here uses. reset clears static state; server, store, stored
 * and storedServers build rows and read them through DatabaseDataSource, each opening and closing
 * its own connection. serve starts StatusServer on the port of the configured status address.
 * waitUntil, idleFor and settle drive the paused main looper so posted work and drawer slides
 * finish. A test calls reset first, stores its rows next and builds the activity last, so the
 * first screen reads those rows.
 */
package cl.fendetia.pokemongo.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import cl.fendetia.pokemongo.server.app.MainActivity;
import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.app.R;
import cl.fendetia.pokemongo.server.remote.RemoteDataManager;
import cl.fendetia.pokemongo.server.remote.Server;
import cl.fendetia.pokemongo.server.sql.DatabaseDataSource;
import cl.fendetia.pokemongo.server.task.Notification;
import cl.fendetia.pokemongo.server.utils.DialogHelper;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import statusserver.StatusServer;

/**
 * What the tests share: a clean start of the app's singletons, stored servers, the stand-in status
 * server on the address of the app's setting, and waiting for work that ends on the main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The singletons outlive a test in Robolectric's sandbox: each test starts them anew. */
    public static void reset() {
        // A null instance drops the held document, the callbacks and the caching flag, so no test
        // sees another's download.
        ReflectionHelpers.setStaticField(RemoteDataManager.class, "instance", null);
        // A fresh false flag, so a task from a previous test cannot leave it set.
        ReflectionHelpers.setStaticField(Notification.class, "processing", new AtomicBoolean(false));
        ReflectionHelpers.setStaticField(DialogHelper.class, "dialogShown", false);
    }

    public static Server server(String name, boolean up, String order) {
        Server server = new Server();
        server.setServerName(name);
        server.setServerIsUp(up);
        server.setServerOrder(order);
        // A fixed time, since no test reads it back for rows built here.
        server.setServerTime("10:00");
        return server;
    }

    /** Stores the server, then marks it a favourite when asked: new rows are never favourites. */
    public static void store(Server server, boolean favorite) throws Exception {
        DatabaseDataSource dbs = open();
        // insertServer's long result is narrowed to int to fit the Integer id, and set on the
        // object before the update.
        server.setServerId((int) dbs.insertServer(server));
        server.setServerFavorite(favorite);
        dbs.updateServer(server);
        dbs.close();
    }

    public static Server stored(String name) throws Exception {
        DatabaseDataSource dbs = open();
        Server server = dbs.getServerByName(name);
        dbs.close();
        return server;
    }

    public static ArrayList<Server> storedServers() throws Exception {
        DatabaseDataSource dbs = open();
        ArrayList<Server> servers = dbs.getServers();
        dbs.close();
        // Like HomeFragment.readServers: an empty table reads as an empty list, not null.
        return servers == null ? new ArrayList<Server>() : servers;
    }

    private static DatabaseDataSource open() throws Exception {
        DatabaseDataSource dbs = new DatabaseDataSource(PokeGoServerApplication.getInstance());
        dbs.open();
        return dbs;
    }

    /** Starts the stand-in status server on the setting's port, serving the given document. */
    public static StatusServer serve(String document) throws IOException {
        // The document goes through a temporary file, deleted when the JVM exits.
        Path file = Files.createTempFile("status", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, document.getBytes(StandardCharsets.UTF_8));
        return new StatusServer(file, statusPort());
    }

    public static int statusPort() {
        // Only the port of the configured address is used; if the address names no port, getPort
        // returns -1.
        return URI.create(PokeGoServerApplication.getInstance().getString(R.string.status_server_url)).getPort();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds; each round also runs posted main-thread work,
        // which is where RemoteDataManager delivers its results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that turns true on the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the drawer's slide finish: Robolectric draws no frames, and a drawer moves only when its
     * scroll is computed for a frame. Each round advances the clock by one frame of 16 ms.
     */
    public static void settle(MainActivity activity) {
        settle(activity, 1000);
    }

    public static void settle(MainActivity activity, int millis) {
        View drawerLayout = activity.findViewById(R.id.drawer_layout);
        // millis / 16 rounds: 1000 gives 62 frames, about 992 ms, and 16 gives exactly one frame.
        for (int frame = 0; frame < millis / 16; frame++) {
            idleFor(16);
            drawerLayout.computeScroll();
        }
    }

    /** The row at the position of the active screen's list, as laid out now. */
    public static View row(MainActivity activity, int position) {
        // Runs pending main-thread work first, so a changed adapter is laid out before the lookup;
        // with no view holder at the position the lookup returns null and itemView throws.
        idleFor(0);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.shopList);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens Home from the drawer, as a user does: the home button, the item, 250 ms. */
    public static void openHome(MainActivity activity) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ListView drawerList = (ListView) activity.findViewById(R.id.drawer_list);
        // Position 1 of the drawer list is Home, as DrawerTest checks.
        drawerList.performItemClick(null, 1, 1);
        settle(activity);
    }
}

/*
 * Checks whether any favorite server changed its up/down state and, if so, posts a system
 * notification. doInBackground runs at most one check at a time, guarded by a static flag. It
 * registers a callback on the RemoteDataManager singleton and starts a fresh, non-cached load. The
 * callback then compares the stored favorites with the remote list, writes the remote list to the
 * database, and records the update time. It notifies the user only when a favorite changed state
 * and the notification preference is on, then clears the flag and unregisters itself.
 */
package cl.fendetia.pokemongo.server.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cl.fendetia.pokemongo.server.app.MainActivity;
import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.app.R;
import cl.fendetia.pokemongo.server.remote.RemoteDataManager;
import cl.fendetia.pokemongo.server.remote.Server;
import cl.fendetia.pokemongo.server.remote.ServerInfo;
import cl.fendetia.pokemongo.server.sql.DatabaseDataSource;
import cl.fendetia.pokemongo.server.utils.DateUtils;
import cl.fendetia.pokemongo.server.utils.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class Notification extends AsyncTask<Void, Void, Void> {

    private final static String TAG = "NotificationTask";
    /**
     * Static, so it is shared by every task instance; it stays true from the start of a load until
     * the callback handles loaded server info or an error.
     */
    private static AtomicBoolean processing = new AtomicBoolean(false);

    /**
     * Defaults to true and is replaced by the stored switch preference (default true) once data
     * arrives.
     */
    private boolean hasToBeNotified = true;
    /**
     * Kept in a field so the anonymous callback can pass itself to removeCallback.
     */
    private RemoteDataManager.Callback remoteDataManagerCallback;


    @Override
    protected Void doInBackground(Void... param) {

        Log.d(TAG, "Working hard to show a notification...");


        // A load started by an earlier task is still pending, so this run does nothing and returns
        // at once.
        if(processing.get()) {
            Log.d(TAG, "Ups... another thread is working, take a rest");
        } else {

            processing.set(true);

            RemoteDataManager remoteDataManager = RemoteDataManager.getInstance();
            // Forces the next load to fetch remote data instead of reusing a cached result.
            remoteDataManager.setLoadFromCache(false);

            remoteDataManagerCallback = new RemoteDataManager.Callback() {
                @Override
                public void onDataLoaded() {

                if(RemoteDataManager.getInstance().getServerInfo() != null) {

                    final ServerInfo serverInfo = RemoteDataManager.getInstance().getServerInfo();

                    if (serverInfo != null) {

                        // Only favorite servers are read, so non-favorites never trigger a
                        // notification.
                        ArrayList<Server> localServers = loadFromDatabase();
                        ArrayList<Server> remoteServers = serverInfo.getServers();
                        boolean notify = false;

                        // Notify only when a favorite server changed its up/down state
                        for(Server local : localServers) {
                            // One match is enough; e.g. local favorite "A" up=true vs remote "A"
                            // up=false sets notify. A favorite absent from the remote list never
                            // matches.
                            if(notify) {
                                break;
                            }

                            for(Server remote : remoteServers) {
                                if(local.getServerName().equals(remote.getServerName()) && local.isServerIsUp() != remote.isServerIsUp()) {
                                    notify = true;
                                    break;
                                }
                            }
                        }

                        // Runs after the comparison so the comparison sees the previously stored
                        // states; the database is updated whether or not a notification follows.
                        updateDatabase(serverInfo.isClean());
                        setLocaltimeUpdated();
                        hasToBeNotified = SharedPreferencesUtils.getBooleanPreference(PokeGoServerApplication.getInstance().getApplicationContext(), "example_switch", true);
                        Log.d(TAG, "hasToBeNotified?" + hasToBeNotified);
                        if (notify && hasToBeNotified) {
                            notifyUser();
                        }

                        // Clearing the flag lets the next task start a load, and removing the
                        // callback stops this instance from reacting to later loads.
                        processing.set(false);
                        remoteDataManager.removeCallback(remoteDataManagerCallback);

                    } else {
                        Log.d(TAG, "Ups... no internet conexion");
                    }

                }
                }

                @Override
                protected void onError() {
                    // A failed load releases the flag and the callback the same way, so a later
                    // task can retry.
                    processing.set(false);
                    remoteDataManager.removeCallback(remoteDataManagerCallback);
                }
            };

            // Registered before load() so the result cannot arrive with no listener attached;
            // doInBackground returns as soon as load() returns, and the comparison runs whenever
            // the manager invokes the callback.
            remoteDataManager.addCallback(remoteDataManagerCallback);
            remoteDataManager.load();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
    }

    private void notifyUser() {

        Log.d(TAG, "trying to notify...");
        // A random value serves as both the PendingIntent request code and the notification id, so
        // a new notification normally sits beside earlier ones instead of replacing them.
        int notificationCode = (new Random()).nextInt();

        Intent intent = new Intent(PokeGoServerApplication.getInstance().getApplicationContext(), MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed and it is
        // brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(PokeGoServerApplication.getInstance(), notificationCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(PokeGoServerApplication.getInstance().getApplicationContext())
                .setSmallIcon(getNotificationIcon()).setContentTitle(PokeGoServerApplication.getInstance().getString(R.string.app_name))
                .setContentText(PokeGoServerApplication.getInstance().getString(R.string.notify_servers_updated))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) PokeGoServerApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationCode, notificationBuilder.build());
    }

    /**
     * Returns the stored favorite servers and closes the data source before returning.
     */
    private ArrayList<Server> loadFromDatabase() {

        final DatabaseDataSource databaseDataSource = new DatabaseDataSource(PokeGoServerApplication.getInstance().getApplicationContext());
        try {
            databaseDataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<Server> remoteServers = databaseDataSource.getFavoritesServers();

        databaseDataSource.close();

        return remoteServers;

    }

    private void cleanDatabase() {

    }

    /**
     * Reads the server list from the singleton again and leaves the database untouched when it is
     * missing or empty. When isClean is true, non-favorite rows are removed before the remote list
     * is inserted.
     */
    private void updateDatabase(boolean isClean) {

        Log.d(TAG, "updating?"+hasToBeNotified);

        ServerInfo serverInfo = RemoteDataManager.getInstance().getServerInfo();

        if (serverInfo == null || serverInfo.getServers() == null || serverInfo.getServers().size() < 1) {
            return;
        }

        final DatabaseDataSource databaseDataSource = new DatabaseDataSource(PokeGoServerApplication.getInstance().getApplicationContext());
        try {
            databaseDataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (isClean) {
            databaseDataSource.cleanServersNoFavorites();
        }

        databaseDataSource.insertServerAsList(serverInfo.getServers());
        databaseDataSource.close();

    }

    private void setLocaltimeUpdated() {
        // Stores the current local time under the shared-preferences key for the last remote
        // update.
        String updated = DateUtils.getLocaltime();
        SharedPreferencesUtils.setStringPreference(PokeGoServerApplication.getInstance().getApplicationContext(), PokeGoServerApplication.SHARED_PREFS_REMOTE_UPDATED, updated);
    }

    private int getNotificationIcon() {

        // API 21 (Lollipop) and later get ic_logo_notification; earlier versions get the _old
        // drawable.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_logo_notification : R.drawable.ic_logo_notification_old;


    }
}

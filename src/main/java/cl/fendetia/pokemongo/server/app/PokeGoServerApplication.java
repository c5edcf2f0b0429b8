/*
 * Application subclass that stores itself as a static singleton in its constructor, starts
 * Crashlytics through Fabric, and decides whether this is the first launch by reading and then
 * clearing a stored flag. It also holds process-wide values that other code reads and writes: a
 * force-reload flag and the current MainActivity.
 */
package cl.fendetia.pokemongo.server.app;

import android.app.Application;

import cl.fendetia.pokemongo.server.utils.SharedPreferencesUtils;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class PokeGoServerApplication extends Application {

    private static PokeGoServerApplication instance;
    public static String SHARED_PREFS_FIRST_START = "pkm_first_start";
    public static String SHARED_PREFS_REMOTE_UPDATED = "pkm_remote_upd";


    /**
     * Returns null until the framework has constructed the application object.
     */
    public static PokeGoServerApplication getInstance() {
        return instance;
    }


    /**
     * FavoriteFragment sets this to true after a download or a favourite change. Nothing here
     * clears it.
     */
    private boolean forceReload = false;

    public PokeGoServerApplication() {
        instance = this;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    private boolean firstStart = false;



    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // The default is true when the preference is absent. So the first start after install
        // reads true and stores false, and every later start reads false.
        firstStart = SharedPreferencesUtils.getBooleanPreference(getApplicationContext(), SHARED_PREFS_FIRST_START, true);
        if (firstStart) {
            SharedPreferencesUtils.setBooleanPreference(getApplicationContext(), SHARED_PREFS_FIRST_START, false);
        } else {
            firstStart = false;
        }

    }


    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    public boolean isForceReload() {
        return forceReload;
    }

    private MainActivity mainActivity;
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    public MainActivity getMainActivity() {
        return mainActivity;
    }


    public String getVersionString() {
        return "1.2.3-9--release";
    }
}

/*
 * Each broadcast starts a new Notification task; the intent is not read, so every message triggers
 * the same check.
 */
package cl.fendetia.pokemongo.server.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's messages (registered in the manifest) and runs the background check
 * of the favourites for each one.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Notification().execute();
    }
}

/*
 * Static helpers for app dialogs: a borderless dialog shown at most once at a time, and a
 * download-error dialog whose retry button reloads remote data and whose cancellation notifies the
 * given callbacks.
 */
package cl.fendetia.pokemongo.server.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;

import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.app.R;
import cl.fendetia.pokemongo.server.remote.RemoteDataManager;

import java.util.List;

public class DialogHelper {

    /**
     * Set after a borderless dialog is shown and reset only by its cancel listener; while it is
     * true, showDialogWithoutBorder does nothing.
     */
    private static boolean dialogShown = false;

    /**
     * Private so the class is used only through its static methods.
     */
    private DialogHelper() {
    }

    public static void showDialogWithoutBorder(Context context, View view) {

        if (!dialogShown) {

            Dialog dialog = new Dialog(context);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogShown = false;
                }
            });
            // A touch outside cancels the dialog, which also runs the listener that resets
            // dialogShown.
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            // The transparent window background leaves only the supplied view visible, with no
            // frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            dialogShown = true;

        }

    }

    public static void showErrorDownloadingData(final List<Callback> callbacks) {

        // Built on the main activity rather than the application context, because an AlertDialog
        // needs an activity window.
        new AlertDialog.Builder(PokeGoServerApplication.getInstance().getMainActivity())
                .setMessage(R.string.error_downloading_data)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Retry only restarts the load; the outcome reaches whatever callbacks are
                        // registered on RemoteDataManager.
                        RemoteDataManager.getInstance().load();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callbacks != null && callbacks.size() > 0) {
                            // Posting defers the callbacks until the cancel handling has returned;
                            // nothing is posted for a null or empty list.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    for (Callback cb : callbacks) {
                                        cb.onCancel();
                                    }
                                }
                            });
                        }
                    }
                })
                .create()
                .show();

    }

    //////////////////////////
    // INNER CLASSES
    //////////////////////////

    public static abstract class Callback {

        /**
         * No-op by default; subclasses override it to react when the error dialog is cancelled.
         */
        protected void onCancel() {
        }

    }

}

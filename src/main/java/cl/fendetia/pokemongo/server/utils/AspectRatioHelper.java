/*
 * Classifies the screen as small or normal from its height-to-width ratio.
 */
package cl.fendetia.pokemongo.server.utils;

import android.util.DisplayMetrics;

import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;

public class AspectRatioHelper {

    public static final int DEVICE_HEIGHT_CLASS_SMALL = 0;
    public static final int DEVICE_HEIGHT_CLASS_NORMAL = 1;

    public static int getDeviceHeightClass() {

        final DisplayMetrics dm = PokeGoServerApplication.getInstance().getResources().getDisplayMetrics();

        // Threshold example: 1024x768 gives 1.33 (small), 1280x800 gives exactly 1.6 (normal).
        // Landscape metrics give a ratio below 1, so they always count as small.
        float screenRatio = (float) dm.heightPixels / (float) dm.widthPixels;

        if (screenRatio < 1.6f) {
            return DEVICE_HEIGHT_CLASS_SMALL;
        }

        return DEVICE_HEIGHT_CLASS_NORMAL;

    }

}

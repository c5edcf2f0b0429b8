// Stand-in for the crash-reporting SDK's entry point, which no registry here serves: it starts
// nothing and sends no report. It only lets the Application's start-up call run.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Only logs the number of kits, where the real Fabric.with initializes the given kits and
     * returns a Fabric instance.
     */
    public static void with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "Crash reporting stand-in: " + kits.length + " kit(s), nothing is reported");
    }
}

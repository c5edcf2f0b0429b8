// Stand-in for the crash-reporting kit, which no registry here serves: the Application hands it to
// the Fabric stand-in, and it reports nothing.
package com.crashlytics.android;

/**
 * Empty here, unlike the real kit, which offers reporting methods such as logException.
 */
public class Crashlytics {
}

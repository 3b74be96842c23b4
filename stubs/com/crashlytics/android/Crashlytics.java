// Stand-in for Crashlytics, which no reachable registry serves: a non-fatal report is only logged.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal report", throwable);
    }
}

// Stand-in for com.treebo.internetavailabilitychecker.InternetAvailabilityChecker: the app only calls
// init(Context), which keeps the application context for the process-wide checker.
package com.treebo.internetavailabilitychecker;

import android.content.Context;

public class InternetAvailabilityChecker {
    private static Context context;

    public static synchronized void init(Context context) {
        InternetAvailabilityChecker.context = context.getApplicationContext();
    }
}

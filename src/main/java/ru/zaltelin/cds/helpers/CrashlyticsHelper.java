/*
 * Forwards a caught Throwable to Firebase Crashlytics, which records it as a non-fatal exception.
 */
package ru.zaltelin.cds.helpers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsHelper {
    public static void log(Throwable err) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        crashlytics.recordException(err);
    }
}

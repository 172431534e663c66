/*
 * Builds the version label from the localized version and build words, each followed by a fixed
 * number.
 */
package ru.zaltelin.cds.helpers;

import android.content.Context;

import ru.zaltelin.cds.R;

public class StringHelper {
    public static String getVersion(Context context) {
        return context.getResources().getString(R.string.version) + " 0.10.30 (" + context.getResources().getString(R.string.build) + " 423)";
    }
}

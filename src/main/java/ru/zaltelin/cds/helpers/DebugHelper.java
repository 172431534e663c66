/*
 * Walks a string in consecutive slices of up to 1000 characters using substring, with the last
 * slice holding the remainder.
 */
package ru.zaltelin.cds.helpers;

public class DebugHelper {
    public static void log(String TAG, String data) {
        for(int i = 0; i <= data.length() / 1000; i++){
            int start = i * 1000;
            int end = (i + 1) * 1000;
            end = end > data.length() ? data.length() : end;
            String s = data.substring(start, end);
        }
    }
}

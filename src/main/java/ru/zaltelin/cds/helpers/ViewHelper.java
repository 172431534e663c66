package ru.zaltelin.cds.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ViewHelper {

    /**
     * Shrinks the counter text as the number grows, so long counts still fit their badge.
     */
    public static void changeTextSize(TextView textView, int count) {
        float size = count >= 1000 ? 10 : count >= 100 ? 12 : 14;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Does nothing when no view has focus.
     */
    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Walks the chain of ContextWrapper base contexts to find the enclosing Activity, returning null
 * if none.
 */
package ru.zaltelin.cds.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Context.getActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

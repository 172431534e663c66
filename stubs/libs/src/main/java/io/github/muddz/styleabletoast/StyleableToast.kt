// Stand-in for StyleableToast (io.github.muddz.styleabletoast): handed on to android.widget.Toast;
// the style resource is not applied.
package io.github.muddz.styleabletoast

import android.content.Context
import android.widget.Toast

class StyleableToast private constructor(private val toast: Toast) {
    fun show() = toast.show()

    companion object {
        @JvmStatic
        fun makeText(context: Context, text: String?, length: Int, style: Int) =
            StyleableToast(Toast.makeText(context, text, length))

        @JvmStatic
        fun makeText(context: Context, text: String?, style: Int) = makeText(context, text, Toast.LENGTH_SHORT, style)
    }
}

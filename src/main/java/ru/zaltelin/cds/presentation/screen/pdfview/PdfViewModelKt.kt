@file:JvmName("PdfViewModelKt")

package ru.zaltelin.cds.presentation.screen.pdfview

import android.net.Uri

// Turns a "name-dev.domain" host into "name.domain"; URIs without a host are returned unchanged.
fun Uri.removeDevSubdomain(): Uri {
    val host = host ?: return this
    // replace() rewrites every match, so "a-dev.b-dev.org" becomes "a.b.org".
    val newHost = host.replace("-dev.", ".")
    // Setting the authority to the bare host drops any port or user info the original authority
    // carried.
    return this.buildUpon().authority(newHost).build()
}

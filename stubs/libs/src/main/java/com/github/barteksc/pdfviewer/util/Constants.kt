// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.util.Constants (page cache size).
package com.github.barteksc.pdfviewer.util

object Constants {
    object Cache {
        @JvmField var CACHE_SIZE = 120
    }
}

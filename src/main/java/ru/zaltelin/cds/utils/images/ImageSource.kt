/*
 * Closed set of places an image comes from, plus an Empty case.
 */
package ru.zaltelin.cds.utils.images

sealed class ImageSource {
    data class Url(val url: String) : ImageSource()
    data class File(val path: String) : ImageSource()
    data class Resource(val resId: Int) : ImageSource()
    object Empty : ImageSource()
}

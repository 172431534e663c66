/*
 * Two sources a profile photo can come from: camera or gallery.
 */
package ru.zaltelin.cds.presentation.screen.profile

enum class ImageSource {
    CAMERA,
    GALLERY,
}

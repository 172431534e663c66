/*
 * Declares composable loading of an ImageSource into a Painter. The placeholder and error painters
 * stand in for an image that is still pending and for one that failed.
 */
package ru.zaltelin.cds.utils.images

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

interface ImageLoader {
    @Composable
    fun loadImage(
        source: ImageSource,
        placeholder: Painter,
        error: Painter,
        contentDescription: String,
    ): Painter

    @Composable
    fun rememberImagePainter(
        source: ImageSource,
        placeholder: Painter,
        error: Painter,
    ): Painter
}

/*
 * Builds Compose painters with Picasso. A remembered state starts at the placeholder, and an
 * effect keyed on the source fetches a bitmap off the main thread and swaps it in. loadImage only
 * delegates to rememberImagePainter.
 */
package ru.zaltelin.cds.utils.images

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PicassoImageLoader(private val context: Context) : ImageLoader {

    @Composable
    override fun loadImage(
        source: ImageSource,
        placeholder: Painter,
        error: Painter,
        contentDescription: String,
    ): Painter {
        return rememberImagePainter(source, placeholder, error)
    }

    @Composable
    override fun rememberImagePainter(
        source: ImageSource,
        placeholder: Painter,
        error: Painter,
    ): Painter {
        // remember keeps this state across recompositions, so the painter the effect writes
        // survives.
        var painter by remember { mutableStateOf(placeholder) }

        // A new, unequal source cancels the running load and starts another.
        LaunchedEffect(source) {
            painter = loadImageAsync(source, placeholder, error)
        }

        return painter
    }

    /**
     * Runs on the IO dispatcher because Picasso's get() blocks while it fetches and decodes.
     */
    private suspend fun loadImageAsync(
        source: ImageSource,
        placeholder: Painter,
        error: Painter,
    ): Painter = withContext(Dispatchers.IO) {
        // Any exception here, including from the non-null assertion, yields the error painter.
        try {
            when (source) {
                is ImageSource.Url -> {
                    // Scales to a 30 by 30 pixel square, and centerCrop trims the overflow: a 60
                    // by 30 image loses 15 pixels on each side.
                    val bitmap = Picasso.get()
                        .load(source.url)
                        .resize(30, 30)
                        .centerCrop()
                        .get()!!
                    BitmapPainter(bitmap.asImageBitmap())
                }

                is ImageSource.File -> {
                    val bitmap = Picasso.get()
                        .load(source.path)
                        .resize(30, 30)
                        .centerCrop()
                        .get()!!
                    BitmapPainter(bitmap.asImageBitmap())
                }

                is ImageSource.Resource -> {
                    val bitmap = Picasso.get()
                        .load(source.resId)
                        .resize(30, 30)
                        .centerCrop()
                        .get()!!
                    BitmapPainter(bitmap.asImageBitmap())
                }

                // Nothing is fetched, so the placeholder becomes the final painter.
                ImageSource.Empty -> placeholder
            }
        } catch (e: Exception) {
            error
        }
    }
}

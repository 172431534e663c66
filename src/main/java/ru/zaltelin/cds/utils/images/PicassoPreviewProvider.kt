/*
 * Supplies a Compose painter that previews a note file. It takes the file's full path, or its
 * thumbnail when there is no full path, and returns the default painter when neither exists.
 * Otherwise a remembered state starts with the default painter. A launched effect then downloads
 * the image through Picasso, scaled and cropped to 30 by 30, and writes it into that state, which
 * recomposes callers. Any failure keeps the default painter.
 */
package ru.zaltelin.cds.utils.images

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter

import com.squareup.picasso.Picasso

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.core.project.OrganizationSession
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.screen.files.toCloudUrl
import ru.zaltelin.cds.services.SystemSettingsService

class PicassoPreviewProvider(
    private val organizationSession: OrganizationSession,
    private val systemSettingsService: SystemSettingsService
) : FilePreviewProvider {

    @Composable
    override fun getFilePreviewPainter(noteFile: StructureNoteFile, defaultPainter: Painter): Painter {
        val imageUrl = getRelevantImageUrl(noteFile)

        return if (imageUrl != null) {
            rememberImagePainter(imageUrl, defaultPainter)
        } else {
            defaultPainter
        }
    }

    @Composable
    private fun rememberImagePainter(imageUrl: String, defaultPainter: Painter): Painter {
        // Keyed on the URL, so a new URL resets the state to the default painter instead of
        // keeping the previous file's image.
        val painter = remember(imageUrl) { mutableStateOf(defaultPainter) }

        // Restarts when the URL changes and is cancelled when this composable leaves the
        // composition.
        LaunchedEffect(imageUrl) {
            painter.value = loadImage(imageUrl, defaultPainter)
        }

        return painter.value
    }

    private suspend fun loadImage(imageUrl: String, defaultPainter: Painter): Painter {
        // Picasso's get() blocks the calling thread, so the load runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // The request address is built from the configured API base URL, the file path and the
            // current organization id.
            val url = Uri.parse(systemSettingsService.getApiUrl()).toString()
                .toCloudUrl(imageUrl, organizationSession.organizationId.value)
            try {
                val bitmap = Picasso.get()
                    .load(url)
                    .resize(30, 30)
                    .centerCrop()
                    .get()
                BitmapPainter(bitmap!!.asImageBitmap())
            } catch (e: Exception) {
                defaultPainter
            }
        }
    }

    private fun getRelevantImageUrl(noteFile: StructureNoteFile): String? {
        return noteFile.full_path ?: noteFile.thumb
    }
}

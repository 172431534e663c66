/*
 * Builds marker bitmaps for four note statuses, each in a plain, bold and selected form, by
 * calling NoteService.getStatusImage twelve times, and packs them into MarkerImages. The first
 * finished set is held in the instance, so later calls skip NoteService entirely.
 */
package ru.zaltelin.cds.domain.usecase.image

import ru.zaltelin.cds.services.NoteService

/**
 * Use case для получения маркерных изображений с кэшированием
 */
class GetMarkerImagesUseCase(
    private val noteService: NoteService
) {
    /**
     * Null until the first successful invoke and never reset here, so each later call on this
     * instance returns the same object.
     */
    private var cachedImages: MarkerImages? = null

    operator fun invoke(): MarkerImages {
        // Возвращаем закэшированный результат если он есть
        cachedImages?.let { return it }

        // Создаем новые изображения только если их нет в кэше
        val markerImageSuccess = noteService.getStatusImage("completed")
        val markerImageWarning = noteService.getStatusImage("inwork")
        val markerImageDanger = noteService.getStatusImage("open")
        val markerImageNoAttention = noteService.getStatusImage("no_attention")

        // Bold variants pass false then true as the two extra flags; selected variants pass only
        // true as the second argument, leaving any further parameter at its default.
        val markerImageDangerBold = noteService.getStatusImage("open", false, true)
        val markerImageSelectedDanger = noteService.getStatusImage("open", true)
        val markerImageSuccessBold = noteService.getStatusImage("completed", false, true)
        val markerImageSelectedSuccess = noteService.getStatusImage("completed", true)
        val markerImageWarningBold = noteService.getStatusImage("inwork", false, true)
        val markerImageSelectedWarning = noteService.getStatusImage("inwork", true)
        val markerImageNoAttentionBold = noteService.getStatusImage("no_attention", false, true)
        val markerImageNoAttentionSelected =
            noteService.getStatusImage("no_attention", true)

        // Создаем и кэшируем результат
        val images = MarkerImages(
            markerImageDanger = markerImageDanger,
            markerImageDangerBold = markerImageDangerBold,
            markerImageSelectedDanger = markerImageSelectedDanger,
            markerImageSuccess = markerImageSuccess,
            markerImageSuccessBold = markerImageSuccessBold,
            markerImageSelectedSuccess = markerImageSelectedSuccess,
            markerImageWarning = markerImageWarning,
            markerImageWarningBold = markerImageWarningBold,
            markerImageSelectedWarning = markerImageSelectedWarning,
            markerImageNoAttention = markerImageNoAttention,
            markerImageNoAttentionBold = markerImageNoAttentionBold,
            markerImageNoAttentionSelected = markerImageNoAttentionSelected
        )

        // Assigned only after all twelve calls return, so if getStatusImage throws, nothing is
        // cached and the next call starts over.
        cachedImages = images

        return images
    }
}

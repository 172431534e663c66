package ru.zaltelin.cds.domain.usecase.image

import android.graphics.Bitmap

/**
 * Data class для передачи изображений маркеров
 */
data class MarkerImages(
    val markerImageDanger: Bitmap,
    val markerImageDangerBold: Bitmap,
    val markerImageSelectedDanger: Bitmap,
    val markerImageSuccess: Bitmap,
    val markerImageSuccessBold: Bitmap,
    val markerImageSelectedSuccess: Bitmap,
    val markerImageWarning: Bitmap,
    val markerImageWarningBold: Bitmap,
    val markerImageSelectedWarning: Bitmap,
    val markerImageNoAttention: Bitmap,
    val markerImageNoAttentionBold: Bitmap,
    val markerImageNoAttentionSelected: Bitmap
)

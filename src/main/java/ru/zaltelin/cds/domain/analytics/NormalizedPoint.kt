package ru.zaltelin.cds.domain.analytics

/**
 * A chart point with both coordinates in 0..1.
 */
data class NormalizedPoint(
    val x: Float,
    val y: Float
)

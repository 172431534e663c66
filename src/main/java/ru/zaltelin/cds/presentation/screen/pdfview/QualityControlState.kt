/*
 * Immutable state; defaults are disabled, status zero, empty status map.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

data class QualityControlState(
    val enabled: Boolean = false,
    val currentStatus: Int = 0,
    val statuses: Map<Int, Int> = emptyMap()
)

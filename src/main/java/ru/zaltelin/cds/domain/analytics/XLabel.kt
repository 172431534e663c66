/*
 * X-axis label text with its float position along the axis.
 */
package ru.zaltelin.cds.domain.analytics

data class XLabel(
    val label: String,
    val position: Float
)

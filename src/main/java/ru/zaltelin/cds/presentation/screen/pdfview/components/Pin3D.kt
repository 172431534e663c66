/*
 * Holds one note's pin at a 3D world point, optionally tied to a BIM element.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import dev.romainguy.kotlin.math.Float3

data class Pin3D(
    val noteId: Int,
    val title: String,
    val state: String,
    val world: Float3,
    val bimElementId: Int? = null
)

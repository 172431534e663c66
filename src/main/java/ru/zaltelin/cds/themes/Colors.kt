/*
 * Compose reads this hex as ARGB, alpha first, so the colour is translucent.
 */
package ru.zaltelin.cds.themes

import androidx.compose.ui.graphics.Color

val ColorBlackTransparent = Color(0x661F1F1F)

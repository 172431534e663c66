/*
 * Holds fixed Compose colours in a singleton object, read directly by composables and by
 * AppTheme's colour scheme through error, border, textPrimary and white.
 */
package ru.zaltelin.cds.themes

import androidx.compose.ui.graphics.Color

/**
 * Named colours of the Compose screens.
 */
object Palette {
    val primaryBlue = Color(0xFF0E9BD4)
    val blue = Color(0xFF1FA3D8)
    val darkBlue = Color(0xFF1565C0)
    val blueLightestAnother = Color(0xFFE1F5FE)
    val backgroundHeader = Color(0xFF00ADEF)
    val backgroundItem = Color(0xFFF5F5F5)
    val default = Color(0xFFFAFAFA)
    val border = Color(0xFFD1D1D1)
    val lightGray = Color(0xFFE0E0E0)
    val textPrimary = Color(0xFF212121)
    val textSecondary = Color(0xFF757575)
    val descriptionText = Color(0xFF666666)
    val black33 = Color(0xFF333333)
    val green = Color(0xFF4CAF50)
    val red = Color(0xFFE53935)
    val error = Color(0xFFD32F2F)
    /**
     * white, black and transparent reuse Compose's predefined Color constants instead of hex
     * literals.
     */
    val white = Color.White
    val black = Color.Black
    val transparent = Color.Transparent
}

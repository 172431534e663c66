/*
 * Applies a light Material 3 colour scheme to any Compose content passed in, mixing fixed Palette
 * colours with the app's XML colour resources so both sources style the same screens.
 */
package ru.zaltelin.cds.themes

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import ru.zaltelin.cds.R

/**
 * Material 3 theme of the Compose screens: the brand blue top bars over the app's colours.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // colorResource reads resources during composition, so AppTheme must be called from inside a
    // composable tree; primary repeats Palette.backgroundHeader's literal value rather than
    // referencing it, so changing one leaves the other as it is.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Color(0xFF00ADEF),
            onPrimary = Palette.white,
            secondary = colorResource(R.color.colorPrimary),
            onSecondary = Palette.white,
            tertiary = colorResource(R.color.colorAccent),
            error = Palette.error,
            background = colorResource(R.color.colorWhite),
            surface = colorResource(R.color.colorWhite),
            onBackground = Palette.textPrimary,
            onSurface = Palette.textPrimary,
            outline = Palette.border
        ),
        content = content
    )
}

/*
 * Shows an indeterminate blue progress spinner, centred in all the space the parent allows.
 */
package ru.zaltelin.cds.presentation.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ru.zaltelin.cds.themes.Palette

@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    // fillMaxSize is applied after the caller's modifier, so any size set there still bounds the
    // spinner's area.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Palette.primaryBlue)
    }
}

/*
 * Fills the available space with a centred, error-coloured message.
 */
package ru.zaltelin.cds.presentation.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * A null message shows a general error text.
 */
@Composable
fun ErrorScreen(message: String?, modifier: Modifier = Modifier) {
    // fillMaxSize comes after the caller's modifier, so the box fills whatever space the parent
    // allows. The padding keeps long text away from the edges.
    Box(modifier = modifier.fillMaxSize().padding(Dimens.paddingMedium), contentAlignment = Alignment.Center) {
        // An empty string is not replaced by the fallback, so it shows a blank area. Centre
        // alignment keeps wrapped lines centred.
        Text(
            text = message ?: "Произошла ошибка",
            color = Palette.error,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
    }
}

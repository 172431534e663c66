/*
 * Shows the resend-code prompt for a countdown that the caller drives by recomposing with new
 * secondsLeft. While time remains, it renders plain text with the time formatted as mm:ss. At zero
 * or below, it switches to an underlined label that calls onResendClick.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import ru.zaltelin.cds.themes.Palette

@Composable
fun ResendCodeTimer(
    secondsLeft: Int, onResendClick: () -> Unit
) {
    if (secondsLeft > 0) {
        Text(
            text = "Отправить код повторно через ${formatTime(secondsLeft)}",
            color = Palette.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    } else {
        val textSecondary = Palette.textSecondary
        val textStyle =
            MaterialTheme.typography.bodyMedium
                .copy(textDecoration = TextDecoration.Underline)
        // The ripple is disabled, so a tap gives no visual feedback. The remembered interaction
        // source is kept across recompositions.
        Text(
            text = "Отправить код повторно",
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onResendClick()
            },
            color = textSecondary,
            style = textStyle
        )
    }
}

/**
 * Only called with positive values. For example, 125 gives 2 minutes and 5 seconds, shown as
 * 02:05. Minutes are not capped, so 3600 shows as 60:00.
 */
private fun formatTime(seconds: Int): String {
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60
    return "%02d:%02d".format(minutes, remainingSeconds)
}

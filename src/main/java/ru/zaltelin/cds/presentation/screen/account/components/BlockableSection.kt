/*
 * Shows the given content and, when access is denied, covers it with a translucent white layer
 * that swallows taps, so the section looks dimmed and cannot be used.
 */
package ru.zaltelin.cds.presentation.screen.account.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun BlockableSection(
    hasAccess: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        content()
        // The overlay comes after content so it draws on top; matchParentSize fits it to the
        // content's bounds without affecting the Box's own measured size.
        if (!hasAccess) {
            val noInteraction = remember { MutableInteractionSource() }
            Box(Modifier
                .matchParentSize()
                .background(Color.White.copy(alpha = 0.55f))
                .clickable(interactionSource = noInteraction, indication = null, onClick = { /* block clicks */ })
            )
        }
    }
}

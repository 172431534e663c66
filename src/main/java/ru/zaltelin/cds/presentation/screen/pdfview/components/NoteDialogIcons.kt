/*
 * Two composables draw drawable-resource arrows for stepping between notes. Each is fixed at 40 dp
 * and tinted plain white, whatever the theme's colors.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R

@Composable
internal fun previousNoteIcon() {
    // painterResource loads R.drawable.ic_prev, and the white tint replaces the drawable's own
    // colors.
    Icon(
        painter = painterResource(id = R.drawable.ic_prev),
        contentDescription = "Предыдущая заметка",
        modifier = Modifier.size(40.dp),
        tint = Color.White
    )
}

@Composable
internal fun nextNoteIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_next),
        contentDescription = "Следующая заметка",
        modifier = Modifier.size(40.dp),
        tint = Color.White
    )
}

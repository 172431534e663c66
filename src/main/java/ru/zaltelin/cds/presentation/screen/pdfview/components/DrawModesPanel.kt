/*
 * Draws a horizontal bar of five toggle buttons, one for each drawing mode in DrawModes, on a
 * half-transparent black background with rounded corners. The panel keeps no state of its own. The
 * caller passes in the current mode and gets the tapped mode back through onDrawModeSelected, so
 * the selected button only changes once the caller updates drawMode. DrawModeButton draws each
 * button and swaps its colours when selected.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R
import ru.zaltelin.cds.utils.draw.DrawModes

@Composable
fun DrawModesPanel(
    drawMode: Int,
    onDrawModeSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A button shows as selected only when drawMode equals its constant, so a drawMode that
        // matches none of the five leaves every button unselected.
        DrawModeButton(R.drawable.ic_draw_arrow, drawMode == DrawModes.MODE_DRAW_ARROW) { onDrawModeSelected(DrawModes.MODE_DRAW_ARROW) }
        DrawModeButton(R.drawable.ic_draw_outlined, drawMode == DrawModes.MODE_DRAW_LINE) { onDrawModeSelected(DrawModes.MODE_DRAW_LINE) }
        DrawModeButton(R.drawable.ic_draw_circle, drawMode == DrawModes.MODE_DRAW_CIRCLE) { onDrawModeSelected(DrawModes.MODE_DRAW_CIRCLE) }
        DrawModeButton(R.drawable.ic_draw_rect, drawMode == DrawModes.MODE_DRAW_RECT) { onDrawModeSelected(DrawModes.MODE_DRAW_RECT) }
        DrawModeButton(R.drawable.ic_draw_cross, drawMode == DrawModes.MODE_DRAW_CROSS) { onDrawModeSelected(DrawModes.MODE_DRAW_CROSS) }
    }
}

/**
 * The selected button gets a white 40dp background and a black icon, and an unselected one a
 * transparent background and a white icon. Tapping the button that is already selected still calls
 * onClick.
 */
@Composable
fun DrawModeButton(icon: Int, isSelected: Boolean, onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(40.dp)
            .background(if (isSelected) Color.White else Color.Transparent)
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = if (isSelected) Color.Black else Color.White
        )
    }
}

/*
 * Draws a narrow vertical toolbar for the PDF view and reports which tool the user taps.
 * ToolsPanel picks which buttons to show from its flags, and ToolIconButton draws each one as a
 * 40dp square. The panel keeps no state of its own. It highlights whichever tool the caller passes
 * in as selectedTool, and every tap goes back to the caller through onToolSelected or onMoveNote.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import ru.zaltelin.cds.presentation.screen.pdfview.ToolType

@Composable
fun ToolsPanel(
    selectedTool: ToolType,
    isDrawAllowed: Boolean = true,
    isSelectEnabled: Boolean = true,
    isSelectAllowed: Boolean = true,
    isAddNoteAllowed: Boolean = true, // Управление видимостью инструмента "Добавить замечание"
    isMoveMode: Boolean = false, // Режим перемещения маркера
    onMoveNote: () -> Unit = {}, // Callback кнопки перемещения замечания
    onToolSelected: (ToolType) -> Unit,
    modifier: Modifier = Modifier
) {
    // The strip is 40dp wide, the same as each 40dp button, so the icons fill it edge to edge.
    Column(
        modifier = modifier
            .width(40.dp)
            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
            .padding(0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // In move mode the allow flags are ignored. Only pan and the move-note button appear, and
        // the move-note button calls onMoveNote rather than onToolSelected.
        if (isMoveMode) {
            // В режиме перемещения маркера показываем только курсор и кнопку "Переместить замечание"
            ToolIconButton(
                icon = R.drawable.ic_pan_tool_active,
                isSelected = selectedTool == ToolType.PAN,
                onClick = { onToolSelected(ToolType.PAN) }
            )

            ToolIconButton(
                icon = R.drawable.ic_replace_note,
                isSelected = true, // Всегда выбрана
                onClick = { onMoveNote() }
            )
        } else {
            // Обычный режим - показываем все инструменты
            if (isSelectAllowed) {
                // isSelectAllowed decides whether this button appears at all. isSelectEnabled
                // keeps it visible but disabled, so IconButton ignores taps on it.
                ToolIconButton(
                    icon = R.drawable.ic_select,
                    isSelected = selectedTool == ToolType.SELECT,
                    enabled = isSelectEnabled,
                    onClick = { onToolSelected(ToolType.SELECT) }
                )
            }

            // Pan has no flag, so it appears in both modes.
            ToolIconButton(
                icon = R.drawable.ic_pan_tool_active,
                isSelected = selectedTool == ToolType.PAN,
                onClick = { onToolSelected(ToolType.PAN) }
            )

            if (isDrawAllowed) {
                ToolIconButton(
                    icon = R.drawable.ic_draw_tool,
                    isSelected = selectedTool == ToolType.DRAW,
                    onClick = { onToolSelected(ToolType.DRAW) }
                )
            }

            if (isAddNoteAllowed) {
                ToolIconButton(
                    icon = R.drawable.ic_pin,
                    isSelected = selectedTool == ToolType.PIN,
                    onClick = { onToolSelected(ToolType.PIN) }
                )
            }
        }
    }
}

@Composable
fun ToolIconButton(
    @androidx.annotation.DrawableRes icon: Int,
    isSelected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // A selected button has a white background and a black icon. Otherwise the background is
    // transparent and the icon is white over the panel's half-transparent black.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(40.dp)
            .background(if (isSelected) Color.White else Color.Transparent),
        enabled = enabled
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            tint = if (isSelected) Color.Black else Color.White
        )
    }
}

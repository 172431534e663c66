/*
 * Draws the header of a note edit screen: a title line, an optional description and
 * corrective-action text, a row of status chips, and optional accept/reject buttons. NoteHeader
 * maps headerData.state through toTaskStatus to find the active chip and passes it down to
 * StatusRow along with the allowed statuses. StatusRow creates one StatusChip per status. A chip
 * tap is forwarded unchanged to onStatusSelected. Each chip animates its colours, border, padding
 * and text size whenever its active or enabled state changes.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.presentation.screen.note_edit.model.NoteHeaderData
import ru.zaltelin.cds.presentation.screen.note_edit.model.TaskStatus
import ru.zaltelin.cds.presentation.screen.note_edit.toTaskStatus
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

@Composable
fun NoteHeader(
    headerData: NoteHeaderData,
    showAcceptReject: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    onStatusSelected: (TaskStatus) -> Unit,
    allowedStatuses: Set<TaskStatus> = emptySet(),
    modifier: Modifier = Modifier
) {
    // The title always starts with "№". For number 12 and title "Pump" it reads "№12 — Pump". A
    // null number leaves just "№", and an empty title drops the dash as well.
    val title = buildString {
        append("№")
        append(headerData.number ?: "")
        if (headerData.title.isNotEmpty()) {
            append(" — ")
            append(headerData.title)
        }
    }

    Box(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(horizontal = Dimens.paddingMedium)) {
            HorizontalDivider(thickness = Dimens.heightDivider, color = Palette.border)

            Spacer(modifier = Modifier.height(Dimens.paddingLarge))

            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium
            )

            Spacer(modifier = Modifier.height(Dimens.paddingSmall))

            // An empty description or corrective action is skipped entirely, so it takes no
            // vertical space.
            if (headerData.description.isNotEmpty()) {
                Text(
                    text = headerData.description,
                    style = MaterialTheme.typography.titleSmall
                )
            }

            if (headerData.correctiveAction.isNotEmpty()) {
                Text(
                    text = headerData.correctiveAction,
                    color = MaterialTheme.colorScheme.onSurface.copy(0.6f),
                    fontSize = 14.sp
                )
            }

            // The fixed 12.dp gaps above and below the chip row are literal values rather than
            // Dimens entries.
            Spacer(modifier = Modifier.height(12.dp))
            
            // Current state
            val activeStatus = headerData.state.toTaskStatus()
            
            // Status selection chips
            StatusRow(
                statuses = listOf(TaskStatus.DANGER, TaskStatus.WARNING, TaskStatus.SUCCESS),
                activeStatus = activeStatus,
                allowedStatuses = allowedStatuses,
                onStatusClick = { newStatus -> onStatusSelected(newStatus) }
            )
            
            Spacer(modifier = Modifier.height(12.dp))

            // The accept/reject controls are added only when the caller asks for them. Their
            // callbacks are passed straight through.
            if (showAcceptReject) {
                NoteAcceptReject(onAccept = onAccept, onReject = onReject)
            }
        }
    }
}

/**
 * Lays the chips out in the list's order, left to right. Every chip has weight 1f, so the three
 * chips share the width equally. A chip is active when it equals activeStatus and enabled when
 * allowedStatuses contains it. With the default empty set, no chip can be clicked.
 */
@Composable
private fun StatusRow(
    statuses: List<TaskStatus>,
    activeStatus: TaskStatus,
    allowedStatuses: Set<TaskStatus>,
    onStatusClick: (TaskStatus) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        statuses.forEach { status ->
            StatusChip(
                status = status,
                isActive = (status == activeStatus),
                isEnabled = status in allowedStatuses,
                modifier = Modifier.weight(1f),
                onClick = { onStatusClick(status) }
            )
        }
    }
}

@Composable
private fun StatusChip(
    status: TaskStatus,
    isActive: Boolean,
    isEnabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = { }
) {
    // This when is an expression with no else branch. Any new TaskStatus value therefore needs a
    // colour added here.
    val baseColor = when(status) {
        TaskStatus.DANGER -> Color(0xFFD32F2F)
        TaskStatus.WARNING -> Color(0xFFF9A825)
        TaskStatus.SUCCESS -> Color(0xFF388E3C)
    }
    
    // A chip turns gray only when it is both inactive and disallowed. The active chip keeps its
    // status colour even when it is not in the allowed set.
    val baseColorActual = if (!isActive && !isEnabled) Color.Gray else baseColor
    // Only the active chip gets a fill: its colour at 0.08 alpha. Inactive chips stay transparent,
    // so only the border and text show.
    val backgroundColor by animateColorAsState(targetValue = if(isActive) baseColorActual.copy(alpha = 0.08f) else Color.Transparent, animationSpec = tween(300))
    val borderColor by animateColorAsState(targetValue = if(!isActive && !isEnabled) Color.Gray else baseColor, animationSpec = tween(300))
    val textColor by animateColorAsState(targetValue = baseColorActual, animationSpec = tween(300))
    // Every property animation uses a 300 ms tween. The active chip gets a thicker border and more
    // padding but a smaller font, 10sp instead of 12sp.
    val borderWidth by animateDpAsState(targetValue = if(isActive) 2.dp else 1.dp, animationSpec = tween(300))
    val horizontalPadding by animateDpAsState(targetValue = if(isActive) 20.dp else 12.dp, animationSpec = tween(300))
    val verticalPadding by animateDpAsState(targetValue = if(isActive) 12.dp else Dimens.paddingSmall, animationSpec = tween(300))
    val textSize by animateFloatAsState(targetValue = if (isActive) 10f else 12f, animationSpec = tween(300))

    // The background and border come before the padding, so they cover the whole chip. Because
    // clickable comes after the padding, taps register only inside the padded area.
    // animateContentSize smooths the size change caused by the animated padding over 100 ms.
    Box(
        modifier = modifier
            .animateContentSize(animationSpec = tween(100))
            .background(backgroundColor, shape = RoundedCornerShape(Dimens.cornerRadiusMedium))
            .border(borderWidth, borderColor, shape = RoundedCornerShape(Dimens.cornerRadiusMedium))
            .padding(horizontal = horizontalPadding, vertical = verticalPadding)
            .clickable(enabled = isEnabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // maxLines = 1 keeps long display names from wrapping inside the equal-width chips.
        Text(
            text = status.displayName,
            color = textColor,
            fontSize = textSize.sp,
            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1
        )
    }
}

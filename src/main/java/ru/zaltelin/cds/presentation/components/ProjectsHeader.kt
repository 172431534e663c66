/*
 * Renders a collapsible projects header: a clickable row with a folder icon, a label and a badge
 * counting `state.organizations`, followed by an animated list of those organizations. The
 * function holds no state of its own. The row only calls `onClick`, so the list opens or closes
 * only after the caller changes `state.isProjectsExpanded`. Highlighting comes from `isSelected ||
 * state.isProjectsExpanded` and is recomputed in every styled element. Tapping an organization
 * passes its id to `onNavigate`.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.screen.account.AccountUiState
import ru.zaltelin.cds.themes.AppDimens
import ru.zaltelin.cds.themes.Palette

/**
 * The highlight condition is written out separately in each element, so changing when the header
 * looks active means editing every copy. For example, isSelected = true while collapsed gives a
 * highlighted header with no list shown.
 */
@Composable
fun ProjectsHeader(
    state: AccountUiState,
    onClick: () -> Unit,
    onNavigate: (String) -> Unit,
    isSelected: Boolean = false,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(AppDimens.ProjectsHeader.headerSpacing))
        // Modifier order matters here: the background comes before clickable, so the ripple draws
        // over it. Padding comes after clickable, so the padded edges are part of the tap target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isSelected || state.isProjectsExpanded) Palette.backgroundHeader
                    else Palette.transparent
                )
                .clickable(onClick = onClick)
                .padding(
                    start = AppDimens.ProjectsHeader.itemPadding,
                    top = AppDimens.ProjectsHeader.badgePaddingVertical,
                    end = AppDimens.ProjectsHeader.itemPadding,
                    bottom = AppDimens.ProjectsHeader.badgePaddingVertical
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_folder),
                contentDescription = null,
                tint = if (isSelected || state.isProjectsExpanded) Palette.textPrimary
                else Palette.black33
            )
            Spacer(Modifier.width(AppDimens.ProjectsHeader.folderIconSpacing))
            // weight(1f) makes the label take all leftover width, which pushes the badge to the
            // row's end whatever the label length.
            Text(
                text = stringResource(R.string.projects),
                modifier = Modifier.Companion.weight(1f),
                color = if (isSelected || state.isProjectsExpanded) Palette.blue
                else Palette.black33
            )
            // Clip, background and border share one corner radius. When highlighted, the border
            // has zero width and a transparent colour, leaving a solid blue pill. Otherwise it is
            // a white badge with a light gray outline. Padding is applied last, so it sits inside
            // the border.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(AppDimens.ProjectsHeader.badgeCornerRadius))
                    .background(if (isSelected || state.isProjectsExpanded) Palette.blue else Palette.white)
                    .border(
                        width = if (isSelected || state.isProjectsExpanded) 0.dp
                        else AppDimens.ProjectsHeader.badgeBorderWidth,
                        color = if (isSelected || state.isProjectsExpanded) Color.Transparent
                        else Color.LightGray,
                        shape = RoundedCornerShape(AppDimens.ProjectsHeader.badgeCornerRadius)
                    )
                    .padding(
                        horizontal = AppDimens.ProjectsHeader.badgePaddingHorizontal,
                        vertical = AppDimens.ProjectsHeader.badgePaddingVertical
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // An empty organization list still shows the badge, reading "0".
                    Text(
                        text = "${state.organizations.size}",
                        color = if (isSelected || state.isProjectsExpanded) Palette.white else Palette.black
                    )
                    Spacer(Modifier.width(AppDimens.ProjectsHeader.badgeIconSpacing))
                    // Color.Unspecified keeps the drawable's own colours. The open or closed icon
                    // follows the combined highlight condition, so a selected but collapsed header
                    // still shows the open folder.
                    Icon(
                        painter = painterResource(
                            if (isSelected || state.isProjectsExpanded) R.drawable.ic_folder_open
                            else R.drawable.ic_folder_closed
                        ),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
            }
        }
        // Only the expanded flag controls this block; isSelected alone never reveals the list.
        AnimatedVisibility(visible = state.isProjectsExpanded) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Rows keep the order of state.organizations, and each passes its own org.id to
                // onNavigate. With no organizations, only the divider appears.
                state.organizations.forEach { org ->
                    Text(
                        text = org.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onNavigate(org.id) }
                            .padding(16.dp)
                    )
                }
                // The divider is inside the animated column, so it appears and disappears together
                // with the list.
                HorizontalDivider(
                    thickness = DividerDefaults.Thickness,
                    color = Color(0xFF1EA1D3)
                )
            }
        }
    }
}

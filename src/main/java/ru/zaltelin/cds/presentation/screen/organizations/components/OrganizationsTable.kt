/*
 * Shows organizations as a three-column table of name, INN and an action cell. OrganizationsTable
 * shows one of three states: a loading spinner, an empty message, or a lazy list with a header row
 * followed by one item per organization built by LazyItemContent. The two fixed column widths are
 * shared by the header and OrganizationRow, so the columns line up. OrganizationRow chooses
 * between a delete text button and an icon button from its edit flag and the organization's access
 * action.
 */
package ru.zaltelin.cds.presentation.screen.organizations.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R
import ru.zaltelin.cds.domain.model.organization.AccessAction
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.themes.Palette

/**
 * The header and every row use these widths for the action and INN columns, and the name column
 * takes the remaining width through weight(1f).
 */
private val ActionColumnWidth = 96.dp
private val InnColumnWidth = 120.dp

/**
 * A table of name, INN and one action per row. showActiveColumn puts every row in edit mode, so
 * each row offers the edit action; otherwise the row's accessAction decides what it offers.
 */
@Composable
fun OrganizationsTable(
    organizations: List<Organization>,
    isLoading: Boolean,
    isSearchActive: Boolean,
    searchQuery: String,
    editLabel: String,
    editIcon: Painter,
    editContentDescription: String,
    onEditOrganization: (Organization) -> Unit,
    emptyMessage: String,
    showActiveColumn: Boolean
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Loading takes priority: while isLoading is true the spinner shows even if organizations
        // is not empty, and the empty message is checked only after loading ends.
        when {
            isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            organizations.isEmpty() -> Text(
                text = emptyMessage,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(16.dp),
                color = Palette.textSecondary,
                textAlign = TextAlign.Center
            )
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // The header is the first lazy item, so it scrolls away with the rows instead of
                // staying pinned.
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Palette.backgroundHeader)
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Наименование", Modifier.weight(1f), color = Palette.white, fontWeight = FontWeight.SemiBold)
                        Text(stringResource(R.string.inn), Modifier.width(InnColumnWidth), color = Palette.white, fontWeight = FontWeight.SemiBold)
                        // The action column is headed by editLabel, so the caller names the column
                        // to match what the rows offer.
                        Text(editLabel, Modifier.width(ActionColumnWidth), color = Palette.white, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                    }
                }
                val content = LazyItemContent(
                    organizations,
                    showActiveColumn,
                    editIcon,
                    editContentDescription,
                    onEditOrganization
                )
                // The key lambda uses the organization's id and falls back to its name when id is
                // null. Lazy keys must be unique within the list, so organizations without an id
                // need distinct names.
                items(
                    count = organizations.size,
                    key = LazyItemKey({ _, organization -> organization.id ?: organization.name }, organizations),
                    contentType = LazyItemContentType(organizations)
                ) { index -> content(this, index) }
            }
        }
    }
}

/**
 * In edit mode the action is always the given icon. Otherwise a DELETE access action shows the
 * delete button, and connecting or disconnecting shows the icon.
 */
@Composable
fun OrganizationRow(
    organization: Organization,
    isEditMode: Boolean,
    isEven: Boolean,
    actionIcon: Painter,
    actionContentDescription: String,
    onActionClick: () -> Unit
) {
    // isEven switches the background between the item colour and white, which gives the table its
    // stripes; the parity comes from the caller.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isEven) Palette.backgroundItem else Palette.white)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(organization.name, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        // A missing INN leaves an empty cell, and the fixed width keeps the action column in
        // place.
        Text(organization.inn.orEmpty(), Modifier.width(InnColumnWidth), style = MaterialTheme.typography.bodyMedium)
        Box(modifier = Modifier.width(ActionColumnWidth), contentAlignment = Alignment.Center) {
            // The delete text button shows only outside edit mode and only for DELETE. Every other
            // case falls through to the icon button, including edit mode with DELETE, and both
            // controls call the same onActionClick.
            if (!isEditMode && organization.accessAction == AccessAction.DELETE) {
                TextButton(
                    onClick = onActionClick,
                    content = ComposableSingletonsOrganizationsScaffoldKt.deleteButtonText
                )
            } else {
                IconButton(onClick = onActionClick) {
                    Icon(
                        painter = actionIcon,
                        contentDescription = actionContentDescription,
                        tint = if (organization.accessAction == AccessAction.DISCONNECTING) Palette.red else Palette.primaryBlue
                    )
                }
            }
        }
    }
}

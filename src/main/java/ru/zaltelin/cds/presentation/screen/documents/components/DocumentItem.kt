/*
 * Renders one row of a document list: a type icon, a one-line title, an optional version picker,
 * favorite, download and delete buttons, and a chevron, with an optional divider below. The row
 * keeps two pieces of local state: whether the version menu is open, and which version is
 * selected. The version list and the selection are rebuilt whenever a different document is passed
 * in. Clicks go to the caller's callbacks; only a version pick also changes local state, which
 * then drives the chip label, the check mark and the favorite star.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.themes.Dimens

/**
 * Opt-in is required because ExposedDropdownMenuBox and its menu are experimental in Material 3.
 * Every callback except onClick defaults to a no-op, so callers wire only what they need.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DocumentItem(
    document: StructureDocument,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onVersionSelect: (StructureDocument) -> Unit = {},
    onFavoriteClick: () -> Unit = {},
    onDownloadClick: () -> Unit = {},
    onDeleteClick: () -> Unit = {},
    showDivider: Boolean = true
) {
    // This state has no key, so an open menu stays open if the row is recomposed with another
    // document at the same position.
    var expanded by remember { mutableStateOf(false) }
    // Keyed on document, so passing a new document drops any earlier pick and selects the passed
    // document itself.
    var selectedVersion by remember(document) { mutableStateOf(document) }

    // Merges earlier versions with the current one, treating a null list as empty, then sorts
    // newest first. For example, previous versions 1 and 2 with current 3 give [3, 2, 1]. The
    // current document is always added, so the list never has fewer than one entry.
    val versions = remember(document) {
        buildList {
            addAll(document.previousVersions ?: emptyList())
            add(document)
        }.sortedByDescending { it.version }
    }

    Column(modifier = modifier.fillMaxWidth()) {
        // The inner chip and buttons handle their own taps, so the row-wide onClick fires only for
        // taps elsewhere in the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(vertical = Dimens.paddingVerticalItem),
            horizontalArrangement = Arrangement.spacedBy(Dimens.paddingSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = getDocumentIcon(document),
                contentDescription = document.type,
                modifier = Modifier.size(Dimens.iconMedium),
                tint = MaterialTheme.colorScheme.outline
            )

            // A null title shows as empty text. weight(1f) gives the title only the width left
            // over, so the trailing controls keep their size and long titles end in an ellipsis.
            Text(
                text = document.title ?: "",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )

            // The picker appears only when at least one previous version exists, because the list
            // always holds the current document.
            if (versions.size > 1) {
                Box(contentAlignment = Alignment.TopStart) {
                    ExposedDropdownMenuBox(
                        expanded = expanded,
                        onExpandedChange = { expanded = it }
                    ) {
                        // The label shows the selected version's number, for example "v.3" after
                        // picking version 3. Tapping the chip opens the menu.
                        AssistChip(
                            onClick = { expanded = true },
                            label = {
                                Text(
                                    text = "v.${selectedVersion.version}",
                                    style = MaterialTheme.typography.labelMedium
                                )
                            },
                            modifier = Modifier.padding(end = 4.dp)
                        )

                        ExposedDropdownMenu(
                            expanded = expanded,
                            onDismissRequest = { expanded = false },
                            modifier = Modifier.width(200.dp)
                        ) {
                            // Each entry is labelled with the version's id. Picking one updates
                            // the local selection first, then notifies the caller, then closes the
                            // menu.
                            versions.forEach { version ->
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            text = version.id.toString(),
                                            style = MaterialTheme.typography.bodyMedium,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                    },
                                    onClick = {
                                        selectedVersion = version
                                        onVersionSelect(version)
                                        expanded = false
                                    },
                                    leadingIcon = {
                                        if (version.version == selectedVersion.version) {
                                            // The check mark compares version numbers, so entries
                                            // that share a number would all show it.
                                            Icon(
                                                Icons.Filled.Check,
                                                contentDescription = "Выбрано",
                                                modifier = Modifier.size(18.dp)
                                            )
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }

            // Кнопки действий
            Row(
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onFavoriteClick, modifier = Modifier.size(24.dp)) {
                    // The star reflects the selected version's favorite flag, which may differ
                    // from the passed document's. onFavoriteClick receives no argument saying
                    // which version it applies to.
                    Icon(
                        imageVector = if (selectedVersion.isFavorite) Icons.Filled.Star else Icons.Outlined.StarBorder,
                        contentDescription = "В избранное",
                        modifier = Modifier.size(20.dp),
                        tint = if (selectedVersion.isFavorite) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
                    )
                }

                IconButton(onClick = onDownloadClick, modifier = Modifier.size(24.dp), content = `ComposableSingletons$DocumentItemKt`.downloadIcon)

                IconButton(onClick = onDeleteClick, modifier = Modifier.size(24.dp), content = `ComposableSingletons$DocumentItemKt`.deleteIcon)

                // The chevron is a plain icon with no click handler, so a tap on it falls through
                // to the row's onClick.
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = "Открыть документ",
                    modifier = Modifier.size(Dimens.iconMedium),
                    tint = MaterialTheme.colorScheme.outline
                )
            }
        }

        // The divider spans the full width under the row; passing showDivider as false leaves the
        // row without a separator.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = Dimens.heightDivider,
                color = MaterialTheme.colorScheme.outlineVariant
            )
        }
    }
}

/**
 * Only the exact, case-sensitive type "folder" gets the folder icon; any other type, including
 * null, gets the PDF icon.
 */
private fun getDocumentIcon(document: StructureDocument): ImageVector {
    return when {
        document.type == "folder" -> Icons.Default.Folder
        else -> Icons.Default.PictureAsPdf
    }
}

/*
 * Immutable snapshot of the NTD browsing screen, holding the current node's title, the visible
 * child list, the breadcrumb path, search visibility and the selected leaf.
 */
package ru.zaltelin.cds.presentation.screen.ntd

import ru.zaltelin.cds.entities.ntd.Ntd

data class NtdUiState(
    val isLoading:     Boolean    = false,
    val error:         String?    = null,
    val title:         String     = "",
    val items:         List<Ntd> = emptyList(),
    val isRoot:        Boolean    = true,
    val showSearch:    Boolean    = false,
    val selectedItem:  Ntd?       = null,
    val pathItems:     List<Ntd> = emptyList()
)

/*
 * Shows one screen of a navigable list driven entirely by NtdUiState: a loading placeholder, an
 * error screen, or the list itself. The list view stacks a bold path header, an optional back bar,
 * an optional search bar and the item rows. The composables keep no state of their own. Taps are
 * passed to the view model through onItemSelected and onBack, and the resulting new state redraws
 * the screen.
 */
package ru.zaltelin.cds.presentation.screen.note.ntd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zaltelin.cds.presentation.components.note.ntd.NtdListItem
import ru.zaltelin.cds.presentation.components.note.ntd.NtdSearchBar
import ru.zaltelin.cds.presentation.screen.ErrorScreen
import ru.zaltelin.cds.presentation.screen.LoadingScreen
import ru.zaltelin.cds.presentation.screen.ntd.NtdUiState
import ru.zaltelin.cds.presentation.screen.ntd.NtdViewModel

@Composable
fun NtdContent(
    uiState: NtdUiState,
    viewModel: NtdViewModel,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // The branches are checked in order, so loading takes priority: if isLoading is true while
        // error is also set, only the loading screen appears.
        when {
            uiState.isLoading -> {
                LoadingScreen()
            }
            uiState.error != null -> {
                ErrorScreen(uiState.error)
            }
            else -> {
                NtdListContent(
                    uiState = uiState,
                    viewModel = viewModel
                )
            }
        }
    }
}

@Composable
private fun NtdListContent(
    uiState: NtdUiState,
    viewModel: NtdViewModel
) {
    Column {
        // The header joins the titles of the path entries with " / ", so titles "A" and "B" give
        // "A / B". An empty path leaves the header blank.
        Text(
            modifier = Modifier
                .padding(start = 8.dp, top = 5.dp, end = 8.dp, bottom = 8.dp),
            text = uiState.pathItems.joinToString(" / ") { it.title },
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp
        )
        // The back bar appears only below the root level, where there is a level to return to.
        if (!uiState.isRoot) {
            NtdBackBar(
                viewModel = viewModel
            )
        }
        // The search bar is drawn between the back bar and the list, and only while showSearch is
        // true.
        if (uiState.showSearch) {
            NtdSearchBar(
                viewModel = viewModel
            )
        }
        LazyColumn {
            // An item is highlighted when its id matches the selected item's id, not when it is
            // the same object. A rebuilt item with the same id stays highlighted.
            items(uiState.items) { item ->
                NtdListItem(
                    item = item,
                    isSelected = uiState.selectedItem?.id == item.id,
                    onClick = { viewModel.onItemSelected(item) }
                )
            }
        }
    }
}

@Composable
private fun NtdBackBar(viewModel: NtdViewModel) {
    // The whole card is the tap target for onBack, not just the icon.
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        onClick = {
            viewModel.onBack()
        },
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        ),
    ) {
        Row(
            modifier = Modifier
                .padding(5.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            // Weights 8 and 2 split the row width, giving the label 80% and the icon 20%.
            Text(
                modifier = Modifier.weight(8f),
                text = "Назад",
                fontWeight = FontWeight.SemiBold,
                fontSize = 18.sp,
            )
            Icon(
                modifier = Modifier.weight(2f),
                imageVector = Icons.Filled.KeyboardArrowUp,
                contentDescription = "Назад",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

/*
 * A generic full-screen picker over items of type T: a top bar with back navigation, a search
 * field and a lazy list of the filtered options. It renders only what SelectionScreenUiState holds
 * and turns every interaction into a SelectionEvent sent through obtainEvent. Search filtering,
 * selection toggling and returning the result therefore live in whatever handles those events.
 * optionTitle supplies each option's label, so one screen can serve any item type.
 */
package ru.zaltelin.cds.presentation.screen.selection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.constants.AppIcons
import ru.zaltelin.cds.presentation.screen.selection.model.SelectionEvent
import ru.zaltelin.cds.presentation.screen.selection.model.SelectionScreenUiState

/**
 * List with search; a tap selects or clears an option, back hands the selection to the view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> SelectionView(
    initialScreenTitle: String,
    optionTitle: (T) -> String,
    viewState: SelectionScreenUiState<T>,
    obtainEvent: (SelectionEvent) -> Unit
) {
    // The Box fills the screen with the same fixed colour the top bar uses.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF00ADEF))) {
        // An empty screenTitle in the state falls back to initialScreenTitle, so the caller's
        // title shows until the state provides one.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(viewState.screenTitle.ifEmpty { initialScreenTitle }) },
                    navigationIcon = {
                        IconButton(onClick = { obtainEvent(SelectionEvent.OnBackPressed) }) {
                            // Back is only reported as OnBackPressed; navigating away and
                            // delivering the selection are left to the event handler.
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(0xFF00ADEF),
                        titleContentColor = Color.White
                    )
                )
            }
        ) { paddingValues ->
            Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // The field shows viewState.searchQuery and sends each edit as an event, so typed
                // text appears only once the state echoes it back.
                OutlinedTextField(
                    value = viewState.searchQuery,
                    onValueChange = { obtainEvent(SelectionEvent.OnSearchQueryChanged(it)) },
                    placeholder = { Text("Поиск") },
                    leadingIcon = { Icon(painter = AppIcons.Search, contentDescription = null) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(16.dp)
                )
                LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    // No key is given, so rows are tracked by position as the filtered list
                    // changes.
                    items(viewState.filteredItems) { option ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { obtainEvent(SelectionEvent.OnOptionSelected(option)) }
                                .padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = optionTitle(option), modifier = Modifier.weight(1f), fontSize = 18.sp)
                            // The option is compared with ==, so any option equal to the selected
                            // item gets the check. The null test keeps a null option from matching
                            // an empty selection.
                            if (viewState.selectedItem != null && viewState.selectedItem == option) {
                                Icon(Icons.Default.Check, contentDescription = "Выбрано", tint = Color.Green)
                            }
                        }
                        HorizontalDivider(color = Color.LightGray)
                    }
                }
            }
        }
    }
}

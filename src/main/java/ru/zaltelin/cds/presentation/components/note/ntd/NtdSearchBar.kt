/*
 * Draws a single-line search field for the NTD list. It keeps its own query text and passes each
 * edit straight to the view model's filterItems.
 */
package ru.zaltelin.cds.presentation.components.note.ntd

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import ru.zaltelin.cds.presentation.components.outlinedTextFieldColors
import ru.zaltelin.cds.presentation.screen.ntd.NtdViewModel
import ru.zaltelin.cds.themes.Dimens

/**
 * Filters the shown level on every change of the query.
 */
@Composable
fun NtdSearchBar(viewModel: NtdViewModel) {
    // rememberSaveable keeps the typed query across configuration changes. filterItems is called
    // only from onValueChange, not when saved text is restored.
    var query by rememberSaveable { mutableStateOf("") }
    // Every keystroke calls filterItems with the full new text and no debounce. For example,
    // typing "abc" calls it with "a", "ab" and "abc", and clearing the field calls it with an
    // empty string.
    OutlinedTextField(
        value = query,
        onValueChange = {
            query = it
            viewModel.filterItems(it)
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingSmall, vertical = Dimens.paddingXSmall),
        placeholder = { Text("Поиск") },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        singleLine = true,
        colors = outlinedTextFieldColors()
    )
}

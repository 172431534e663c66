/*
 * Wraps the shared app scaffold for organization screens and adds an optional search field. The
 * top bar offers a search action only while search is inactive; tapping it calls
 * onToggleSearch(true), and the caller is expected to flip isSearchActive. While search is active,
 * a single-line field sits at the top of the body above content, on the primary colour, with its
 * text, icons, cursor and indicator all in onPrimary. The query is hoisted: the field shows
 * searchQuery and reports each edit through onSearchQueryChange, so its text changes only when the
 * caller feeds the new value back.
 */
package ru.zaltelin.cds.presentation.screen.organizations.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.CdsScaffold

/**
 * The search field opens under the top bar, in the bar's colour; closing it goes through
 * onCancelSearch, so the caller can also clear the query.
 */
@Composable
fun OrganizationsScaffold(
    title: String,
    isSearchActive: Boolean,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onToggleSearch: (Boolean) -> Unit,
    onCancelSearch: () -> Unit,
    onNavigateBack: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    CdsScaffold(
        title = title,
        onNavigateBack = onNavigateBack,
        actions = {
            if (!isSearchActive) {
                // Only true is ever passed here; this component never calls onToggleSearch(false)
                // and leaves the closing path to onCancelSearch.
                IconButton(onClick = { onToggleSearch(true) }) {
                    Icon(Icons.Default.Search, contentDescription = stringResource(R.string.search))
                }
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            // The field belongs to the body column, not the top bar, so while search is open it
            // pushes content down by its own height.
            if (isSearchActive) {
                // The primary background is drawn before the 8 dp and 4 dp padding, so that margin
                // is tinted too, and the field's transparent container lets the tint show through.
                TextField(
                    value = searchQuery,
                    onValueChange = onSearchQueryChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.primary)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    singleLine = true,
                    placeholder = ComposableSingletonsOrganizationsScaffoldKt.searchPlaceholder,
                    leadingIcon = ComposableSingletonsOrganizationsScaffoldKt.searchIcon,
                    trailingIcon = {
                        IconButton(onClick = onCancelSearch) {
                            Icon(Icons.Default.Close, contentDescription = null)
                        }
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedTextColor = MaterialTheme.colorScheme.onPrimary,
                        unfocusedTextColor = MaterialTheme.colorScheme.onPrimary,
                        focusedLeadingIconColor = MaterialTheme.colorScheme.onPrimary,
                        unfocusedLeadingIconColor = MaterialTheme.colorScheme.onPrimary,
                        focusedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
                        unfocusedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
                        cursorColor = MaterialTheme.colorScheme.onPrimary,
                        focusedIndicatorColor = MaterialTheme.colorScheme.onPrimary,
                        unfocusedIndicatorColor = MaterialTheme.colorScheme.onPrimary,
                    )
                )
            }
            // content runs in this column's scope, so callers can use weight to fill the space
            // left below the search field.
            content()
        }
    }
}

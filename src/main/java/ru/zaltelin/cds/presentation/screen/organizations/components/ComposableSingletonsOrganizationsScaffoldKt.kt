/*
 * Holds three fixed composable lambdas for the organizations screen: a translucent search
 * placeholder, a search icon and a short delete label. Each is stored as a val of a singleton
 * object, so every read returns the same lambda instance rather than a newly built one.
 */
package ru.zaltelin.cds.presentation.screen.organizations.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.AutoResizeText

/**
 * Strings are resolved with stringResource only when each lambda runs in composition. The delete
 * label's RowScope receiver means it can only be invoked as content inside a row scope.
 */
internal object ComposableSingletonsOrganizationsScaffoldKt {
    // Placeholder of the search field
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.search_by_name_or_inn),
            color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.7f),
        )
    }

    // Leading icon of the search field
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = stringResource(R.string.search),
        )
    }

    // Content of the delete button
    val deleteButtonText: @Composable RowScope.() -> Unit = {
        AutoResizeText(
            text = stringResource(R.string.action_delete_short),
            modifier = Modifier.padding(horizontal = 8.dp),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/*
 * Reusable composable lambdas for two primary-tinted icons and an empty-list text, each held in an
 * object val so every access returns the same lambda instance for slot parameters.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import ru.zaltelin.cds.R

object ComposableSingletons {

    /**
     * The tint is read from MaterialTheme when the lambda runs in composition, so it follows the
     * theme around the call site.
     */
    val infoIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = "Информация",
            tint = MaterialTheme.colorScheme.primary
        )
    }
    
    /**
     * The description is resolved from string resources during composition, so it follows the
     * current locale.
     */
    val editIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Outlined.Edit,
            contentDescription = stringResource(R.string.edit),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    val allEmployeesEmptyText: @Composable (() -> Unit) = {
        Text("Нет доступных организаций")
    }
}

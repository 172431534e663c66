/*
 * Builds a screen frame from a Material3 Scaffold and a TopAppBar. The title is shown as one
 * centred line that is cut with an ellipsis. The navigation slot shows a back arrow or a menu
 * button, depending on which callback is non-null. Colours default to a primary bar with onPrimary
 * title and icons, and the caller's actions are placed in the bar as given. The content lambda
 * receives the Scaffold's inner padding untouched, so the screen must apply it itself.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

/**
 * Базовая обертка для построения экранов внутри приложения.
 *
 * ⚠️ [ВНИМАНИЕ] Требования к контенту (content slot):
 * Обязательно применяйте переданные в блок content [androidx.compose.foundation.layout.PaddingValues]
 * к самому внешнему (корневому) компоненту вашего экрана через Modifier.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CdsScaffold(
    title: String,
    modifier: Modifier = Modifier,
    onNavigateBack: (() -> Unit)? = null,
    navigationIconModifier: Modifier = Modifier,
    onOpenDrawer: (() -> Unit)? = null,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.primary,
        scrolledContainerColor = MaterialTheme.colorScheme.primary,
        navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
        titleContentColor = MaterialTheme.colorScheme.onPrimary,
        actionIconContentColor = MaterialTheme.colorScheme.onPrimary
    ),
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (PaddingValues) -> Unit
) {
    // The caller's modifier goes only to the Scaffold root. The bar and the content get no part of
    // it.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .offset {
                                // The lambda form of offset moves the text only when it is placed.
                                // Its measured full width and its centring stay the same, so the
                                // visible centre lands 24dp left of the title slot's centre. The
                                // dp value is converted with the current density, so the shift is
                                // the same physical size on every screen.
                                IntOffset(-24.dp.roundToPx(), 0) // Сдвиг влево на 24dp
                            },
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                navigationIcon = {
                    when {
                        // Back takes priority. If both callbacks are set, only the arrow appears
                        // and onOpenDrawer is never offered. If neither is set, the navigation
                        // slot stays empty.
                        onNavigateBack != null -> {
                            // navigationIconModifier is not applied here. Only the menu button
                            // receives it.
                            IconButton(
                                onClick = onNavigateBack,
                                content = { Icon(Icons.AutoMirrored.Default.ArrowBack, contentDescription = "Назад") }
                            )
                        }
                        // This branch is reached only when onNavigateBack is null.
                        onOpenDrawer != null -> {
                            IconButton(
                                onClick = onOpenDrawer,
                                modifier = navigationIconModifier,
                                content = { Icon(Icons.Default.Menu, contentDescription = "Меню") }
                            )
                        }
                    }
                },
                actions = actions,
                colors = colors,
            )
        },
        content = content
    )
}

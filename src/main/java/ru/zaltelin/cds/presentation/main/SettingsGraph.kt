/*
 * Adds a nested Settings graph, reached through DrawerDestination.Settings.route, whose only
 * destination is settings/{isCloud}. That destination reads the flag, gets a SettingsViewModel
 * from Koin and passes the flag, the view model, the snackbar host and the drawer callback to
 * SettingsComposeScreen.
 */
package ru.zaltelin.cds.presentation.main

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.presentation.screen.settings.SettingsComposeScreen
import ru.zaltelin.cds.presentation.screen.settings.SettingsViewModel

/**
 * Графф для настроек.
 */
fun NavGraphBuilder.settingsGraph(
    snackbarHostState: SnackbarHostState,
    onOpenDrawer: () -> Unit
) {
    navigation(
        startDestination = "settings/{isCloud}",
        route = DrawerDestination.Settings.route
    ) {
        // The segment is declared BoolType, so it is read back as a Boolean, and a missing
        // arguments bundle gives false.
        composable(
            route = "settings/{isCloud}",
            arguments = listOf(navArgument("isCloud") { type = NavType.BoolType })
        ) { backStackEntry ->
            val isCloud = backStackEntry.arguments?.getBoolean("isCloud") ?: false
            // Scoping to backStackEntry keeps the view model alive only while this entry stays on
            // the back stack.
            val viewModel = koinViewModel<SettingsViewModel>(viewModelStoreOwner = backStackEntry)
            SettingsComposeScreen(
                snackbarHostState = snackbarHostState,
                onOpenDrawer = onOpenDrawer,
                isCloud = isCloud,
                viewModel = viewModel
            )
        }
    }
}

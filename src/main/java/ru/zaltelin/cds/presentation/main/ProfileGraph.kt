/*
 * Registers the profile section as a nested graph under DrawerDestination.Profile.route, whose
 * single start destination, "profile", shows ProfileScreen. The caller's snackbar host state,
 * drawer callback and profile-updated callback are passed through unchanged.
 */
package ru.zaltelin.cds.presentation.main

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation

import ru.zaltelin.cds.presentation.screen.profile.ProfileScreen

fun NavGraphBuilder.profileGraph(
    snackbarHostState: SnackbarHostState,
    onOpenDrawer: () -> Unit,
    onProfileUpdated: () -> Unit
) {
    navigation(
        route = DrawerDestination.Profile.route,
        startDestination = "profile"
    ) {
        composable("profile") {
            // snackbarHostState is passed positionally, so it binds to ProfileScreen's first
            // parameter.
            ProfileScreen(
                snackbarHostState,
                onOpenDrawer = onOpenDrawer,
                onProfileUpdated = onProfileUpdated
            )
        }
    }
}

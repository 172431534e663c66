/*
 * Lists the side-drawer entries, pairing each nested navigation graph route with its label string
 * resource and icon. The graph builders in this package register their nested graphs under these
 * routes.
 */
package ru.zaltelin.cds.presentation.main

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector

import ru.zaltelin.cds.R

/**
 * Each route names a nested graph, not a screen. Navigating to it opens that graph's start
 * destination: for example, "favourites_graph" opens "favourites".
 */
enum class DrawerDestination(
    val route: String,
    @StringRes val label: Int,
    val icon: ImageVector
) {
    Favourites("favourites_graph", R.string.nav_favorites, Icons.Default.Star),
    Help("help_graph", R.string.nav_help, Icons.Default.Help),
    Account("account_graph", R.string.nav_account, Icons.Default.Newspaper),
    Settings("settings_graph", R.string.nav_settings, Icons.Default.Settings),
    Profile("profile_graph", R.string.nav_profile, Icons.Default.AccountCircle),
    Projects("projects_graph", R.string.projects, Icons.Default.Newspaper),
}

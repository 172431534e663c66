/*
 * Registers the favourites section as a nested graph under DrawerDestination.Favourites.route,
 * with a single destination, "favourites", as its start. That destination hosts FavoritesFragment
 * inside CdsScaffold and hands the caller's onOpenDrawer to the scaffold.
 */
package ru.zaltelin.cds.presentation.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.fragment.compose.AndroidFragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation

import ru.zaltelin.cds.fragments.favorites.FavoritesFragment
import ru.zaltelin.cds.presentation.components.CdsScaffold

fun NavGraphBuilder.favouritesGraph(
    onOpenDrawer: () -> Unit
) {
    navigation(
        route = DrawerDestination.Favourites.route,
        startDestination = "favourites"
    ) {
        composable("favourites") {
            // Hosting a fragment needs a FragmentActivity as the context
            if (LocalContext.current is FragmentActivity) {
                // The fragment fills the content slot and is inset by the padding values that
                // CdsScaffold passes to its content lambda.
                CdsScaffold(
                    title = "Избранное",
                    onOpenDrawer = onOpenDrawer,
                    content = { paddingValues ->
                        AndroidFragment<FavoritesFragment>(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues)
                        )
                    }
                )
            } else {
                // Any other host context gets this bare text in place of the fragment, with no
                // scaffold and therefore no way to open the drawer from here.
                Text("Error: Fragment requires FragmentActivity")
            }
        }
    }
}

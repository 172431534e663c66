/*
 * Registers the help section as a nested graph under DrawerDestination.Help.route, with "help" as
 * its only and starting destination. That destination shows HelpFragment inside CdsScaffold and
 * forwards onOpenDrawer to the scaffold.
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

import ru.zaltelin.cds.fragments.help.HelpFragment
import ru.zaltelin.cds.presentation.components.CdsScaffold

fun NavGraphBuilder.helpGraph(
    onOpenDrawer: () -> Unit
) {
    navigation(
        route = DrawerDestination.Help.route,
        startDestination = "help"
    ) {
        composable("help") {
            // Hosting a fragment needs a FragmentActivity as the context
            if (LocalContext.current is FragmentActivity) {
                // The fragment container takes the whole content area, shifted in by the padding
                // values the scaffold supplies.
                CdsScaffold(
                    title = "Помощь",
                    onOpenDrawer = onOpenDrawer,
                    content = { paddingValues ->
                        AndroidFragment<HelpFragment>(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues)
                        )
                    }
                )
            } else {
                // Shown only when the composition's context is not a FragmentActivity. It replaces
                // the whole scaffold, so the drawer callback goes unused.
                Text("Error: Fragment requires FragmentActivity")
            }
        }
    }
}

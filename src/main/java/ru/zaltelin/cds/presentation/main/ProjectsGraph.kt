/*
 * Adds a Projects destination to the navigation graph, with a route that ends in an organization
 * id, and shows MainFragment inside CdsScaffold there. The id read from the back stack entry is
 * passed to the fragment under the "cloud_organization_id" argument key. onOpenDrawer is handed on
 * to the scaffold unchanged.
 */
package ru.zaltelin.cds.presentation.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.compose.AndroidFragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import ru.zaltelin.cds.fragments.main.MainFragment
import ru.zaltelin.cds.presentation.components.CdsScaffold

/**
 * Графф для проектов облака.
 */
fun NavGraphBuilder.projectsGraph(
    onOpenDrawer: () -> Unit
) {
    composable(
        route = "${DrawerDestination.Projects.route}/projects/{organizationId}",
        arguments = listOf(navArgument("organizationId") {
            type = NavType.StringType
            defaultValue = ""
        })
    ) { backStackEntry ->
        val context = LocalContext.current
        // This is null when the entry has no arguments bundle, and the null is then put into the
        // fragment's bundle as is.
        val organizationId = backStackEntry.arguments?.getString("organizationId")

        // AndroidFragment is only composed when the context is a FragmentActivity, because the
        // fragment needs a FragmentActivity host; any other host gets the error text instead.
        if (context is FragmentActivity) {
            CdsScaffold(
                title = "Проекты",
                onOpenDrawer = onOpenDrawer
            ) { paddingValues ->
                key("MainFragment") {
                    // Because onUpdate is empty, the fragment gets no further setup after it is
                    // created, beyond its arguments bundle.
                    AndroidFragment<MainFragment>(
                        arguments = bundleOf("cloud_organization_id" to organizationId),
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                        onUpdate = { }
                    )
                }
            }
        } else {
            Text("Error: Fragment requires FragmentActivity")
        }
    }
}

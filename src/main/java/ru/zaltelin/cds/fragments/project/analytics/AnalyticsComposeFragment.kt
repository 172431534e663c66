/*
 * Hosts the Compose analytics screen in a project fragment: onCreateView reads breadcrumbs,
 * project id and two flags from the fragment arguments and passes them to AnalyticsScreen inside
 * AppTheme.
 */
package ru.zaltelin.cds.fragments.project.analytics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import ru.zaltelin.cds.fragments.project.BaseProjectFragment
import ru.zaltelin.cds.presentation.screen.analytics.AnalyticsScreen
import ru.zaltelin.cds.themes.AppTheme
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

class AnalyticsComposeFragment : BaseProjectFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Cast with as? on every API level, so absent or differently typed breadcrumbs become
        // null.
        val breadcrumbs: Breadcrumbs? =
            arguments?.getSerializable("breadcrumbs") as? Breadcrumbs
        // Absent keys or null arguments default to false for the flags and 0 for the project id.
        val fromBreadCrumbs: Boolean = arguments?.getBoolean("fromBreadCrumbs") ?: false
        val projectId: Int = arguments?.getInt("projectId") ?: 0
        val isMainPane: Boolean = arguments?.getBoolean("isMainPane") ?: false
        // The arguments are read before the view is built, so the composable captures fixed values
        // taken at creation.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    AnalyticsScreen(
                        projectId,
                        isMainPane,
                        breadcrumbs,
                        fromBreadCrumbs
                    )
                }
            }
        }
    }

}

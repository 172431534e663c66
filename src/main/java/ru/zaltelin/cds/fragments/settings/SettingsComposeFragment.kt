/*
 * Hosts the settings screen in a fragment: onCreateView returns a ComposeView whose content wraps
 * SettingsComposeScreen in AppTheme, handing it a snackbar state kept across recompositions.
 */
package ru.zaltelin.cds.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import ru.zaltelin.cds.presentation.screen.settings.SettingsComposeScreen
import ru.zaltelin.cds.themes.AppTheme

class SettingsComposeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireContext throws if the fragment has no context yet, so this view can only be built
        // during the fragment's lifecycle.
        return ComposeView(requireContext()).apply {
            setContent {
                // remember keeps one SnackbarHostState across recompositions, so a snackbar being
                // shown survives redraws.
                val snackbarHostState = remember { SnackbarHostState() }

                AppTheme {
                    // No drawer button here, and the legacy app is not the cloud one.
                    SettingsComposeScreen(
                        snackbarHostState = snackbarHostState,
                        onOpenDrawer = null,
                        isCloud = false,
                    )
                }
            }
        }
    }
}

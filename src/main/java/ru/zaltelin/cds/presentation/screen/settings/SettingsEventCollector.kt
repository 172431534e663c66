/*
 * Reacts to each SettingsEvent from a flow by showing a toast, navigating, or writing new values
 * onto the MainApplication instance. Every branch uses the given context for strings and toasts.
 * The optional activity is only finished, or given new settings when it is a MainActivity. Saved
 * settings and project permissions are stored on the application object, and the cast is checked
 * so a different Application type silently skips that store.
 */
package ru.zaltelin.cds.presentation.screen.settings

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import io.github.muddz.styleabletoast.StyleableToast

import kotlinx.coroutines.flow.FlowCollector

import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.LoginComposeActivity
import ru.zaltelin.cds.activities.MainActivity
import ru.zaltelin.cds.domain.settings.toEntity

/**
 * activity may be null; any step that needs it is then skipped through the safe call or the type
 * check.
 */
internal class SettingsEventCollector(
    private val activity: FragmentActivity?,
    private val context: Context
) : FlowCollector<SettingsEvent> {

    override suspend fun emit(value: SettingsEvent) {
        // The when covers every SettingsEvent subtype; UpdateSetting does nothing in this
        // collector.
        when (value) {
            is SettingsEvent.LogoutSuccess -> {
                activity?.finish()
                context.startActivity(Intent(context, LoginComposeActivity::class.java))
                return
            }

            is SettingsEvent.RefreshSuccess -> {
                StyleableToast.makeText(
                    context.applicationContext,
                    context.getString(R.string.refresh_success),
                    Toast.LENGTH_LONG,
                    R.style.toastSuccess
                ).show()
            }

            is SettingsEvent.SettingsSaved -> {
                Log.d("SettingsComposeScreen","SettingsSaved")
                // Saved settings reuse the refresh_success text rather than a separate message.
                StyleableToast.makeText(
                    context.applicationContext,
                    context.getString(R.string.refresh_success),
                    Toast.LENGTH_LONG,
                    R.style.toastSuccess
                ).show()
                
                (context.applicationContext as? MainApplication)?.settings =
                    value.settings.toEntity()
                
                // Notify MainActivity about the new settings
                if (activity is MainActivity) {
                    // toEntity is called a second time here rather than reusing the value stored
                    // on the application.
                    activity.updateSettings(value.settings.toEntity())
                }
            }

            is SettingsEvent.ProjectsUpdated -> {
                StyleableToast.makeText(
                    context.applicationContext,
                    context.getString(R.string.refresh_success),
                    Toast.LENGTH_LONG,
                    R.style.toastSuccess
                ).show()
                (context.applicationContext as? MainApplication)?.permissions = value.permissions
            }

            is SettingsEvent.Error -> {
                // The error message is shown as given, with the danger style instead of the
                // success style.
                StyleableToast.makeText(
                    context.applicationContext,
                    value.message,
                    Toast.LENGTH_LONG,
                    R.style.toastDanger
                ).show()
            }

            is SettingsEvent.UpdateSetting -> {}
        }
    }
}

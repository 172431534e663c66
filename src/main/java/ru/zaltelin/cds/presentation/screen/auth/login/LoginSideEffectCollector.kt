/*
 * Turns each login side effect into a UI action as the flow is collected. Snackbars go to the host
 * state, routes go to the navigation callback, settings go to the application object, and custom
 * errors go into the dialog message state. The corporate path also stores the user and opens the
 * main activity with that user attached.
 */
package ru.zaltelin.cds.presentation.screen.auth.login

import android.content.Context
import android.content.Intent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import org.parceler.Parcels
import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.activities.MainActivity
import ru.zaltelin.cds.entities.UserEntity

internal class LoginSideEffectCollector(
    private val snackbarHostState: SnackbarHostState,
    private val onNavigate: (String) -> Unit,
    private val viewModel: LoginViewModel,
    private val application: MainApplication,
    private val context: Context,
    private val dialogErrorMessage: MutableState<String>
) : FlowCollector<LoginSideEffect> {
    /**
     * Suspends while a snackbar is shown, because showSnackbar returns only once it is dismissed
     * or times out, so later effects wait.
     */
    override suspend fun emit(value: LoginSideEffect) {
        when (value) {
            is LoginSideEffect.ShowSnackbar ->
                snackbarHostState.showSnackbar(value.message)

            is LoginSideEffect.NavigateTo ->
                onNavigate(value.route)

            LoginSideEffect.ShowForgotPasswordDialog ->
                viewModel.onEvent(LoginEvent.ForgotPasswordClicked)

            is LoginSideEffect.SaveSettings -> {
                application.setSettings(value.entity)

                // Plain settings end on the main route inside the same navigation graph, whereas
                // the corporate case starts a new activity.
                onNavigate("main")
            }

            is LoginSideEffect.SaveSettingsCorparate -> {
                application.setSettings(value.entity)

                (context.applicationContext as? MainApplication)
                    ?.setUser(value.userEntity)

                // The user reaches the new activity as a Parceler-wrapped extra under the key
                // user, in addition to being set on the application.
                val intent = Intent(context, MainActivity::class.java).apply {
                    putExtra(
                        "user",
                        Parcels.wrap(UserEntity::class.java, value.userEntity)
                    )
                }
                context.startActivity(intent)
            }

            is LoginSideEffect.ShowSnackbarCustom -> {
                dialogErrorMessage.value = value.message
            }
        }
    }
}

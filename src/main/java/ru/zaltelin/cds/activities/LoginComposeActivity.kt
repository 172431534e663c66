/*
 * Runs the sign-in flow as a Compose navigation graph and hands over to AuthorizedApp once the
 * user is signed in. onCreate reads an optional reset token and e-mail from the launching URI, and
 * these decide whether the graph starts at the splash or at password reset. A single
 * SnackbarHostState is shared by every screen, so their messages appear in the same Scaffold.
 * navigateClearing is used for steps the user should not return to, while plain navigate keeps the
 * back stack.
 */
package ru.zaltelin.cds.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

import ru.zaltelin.cds.presentation.AuthRoutes
import ru.zaltelin.cds.presentation.main.AuthorizedApp
import ru.zaltelin.cds.presentation.screen.auth.login.LoginScreen
import ru.zaltelin.cds.presentation.screen.auth.registration.RegistrationScreen
import ru.zaltelin.cds.presentation.screen.auth.resetpassword.ResetPasswordScreen
import ru.zaltelin.cds.presentation.screen.splash.SplashScreen
import ru.zaltelin.cds.themes.AppTheme

/**
 * Hosts the cloud sign-in flow and, after it, AuthorizedApp. A FragmentActivity (through
 * BaseActivity), since AuthorizedApp's graphs show fragments.
 */
class LoginComposeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A password reset link carries the token and e-mail as query parameters.
        val resetToken = intent.data?.getQueryParameter("token")
        // A missing e-mail becomes an empty string. resetToken stays nullable, because only its
        // null value selects the splash as the start.
        val resetEmail = intent.data?.getQueryParameter("email").orEmpty()

        setContent {
            AppTheme {
                val navController = rememberNavController()
                val snackbarHostState = remember { SnackbarHostState() }

                // Leaving the splash or a finished sign-in removes them from the back stack.
                fun navigateClearing(route: String) = navController.navigate(route) {
                    // Popping up to the graph's id with inclusive set empties the whole back stack
                    // before the new route is pushed, so Back from that screen leaves the
                    // activity.
                    popUpTo(navController.graph.id) { inclusive = true }
                }

                // The start destination is fixed by resetToken: any token parameter in the link,
                // even an empty one, starts at password reset, and none starts at the splash.
                Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { paddingValues ->
                    NavHost(
                        navController = navController,
                        startDestination = if (resetToken != null) RESET_PASSWORD_ROUTE else AuthRoutes.SPLASH,
                        modifier = Modifier.padding(paddingValues)
                    ) {
                        // onNavigateToProjects puts the splash's organization id into the MAIN
                        // route query. The account path goes to MAIN with no query, so
                        // organizationId takes its empty default.
                        composable(AuthRoutes.SPLASH) {
                            SplashScreen(
                                onNavigateToAccount = { navigateClearing(AuthRoutes.MAIN) },
                                onNavigateToProjects = { navigateClearing("${AuthRoutes.MAIN}?organizationId=$it") },
                                onNavigateToLogin = { navigateClearing(AuthRoutes.LOGIN) }
                            )
                        }
                        // Only reaching MAIN clears the stack. Any other route from login is
                        // pushed, so Back returns to login.
                        composable(AuthRoutes.LOGIN) {
                            LoginScreen(
                                onNavigate = { route ->
                                    if (route == AuthRoutes.MAIN) navigateClearing(route) else navController.navigate(route)
                                },
                                snackbarHostState = snackbarHostState
                            )
                        }
                        composable(AuthRoutes.REGISTRATION) {
                            // Whatever route registration reports through onNavigate is reached
                            // with the stack cleared. The privacy link opens externally through an
                            // ACTION_VIEW intent.
                            RegistrationScreen(
                                onNavigateBack = { navController.popBackStack() },
                                onNavigate = { navigateClearing(it) },
                                onOpenUrl = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL))) },
                                snackbarHostState = snackbarHostState
                            )
                        }
                        // The argument defaults are the values from the link, so when the graph
                        // starts at this route with its placeholders unfilled, the screen still
                        // gets the token and e-mail. Koin builds the view model with both as
                        // parameters.
                        composable(
                            RESET_PASSWORD_ROUTE,
                            arguments = listOf(
                                navArgument("token") { defaultValue = resetToken.orEmpty() },
                                navArgument("email") { defaultValue = resetEmail }
                            )
                        ) { entry ->
                            val token = entry.arguments?.getString("token").orEmpty()
                            val email = entry.arguments?.getString("email").orEmpty()
                            ResetPasswordScreen(
                                onNavigateToLogin = { navigateClearing(AuthRoutes.LOGIN) },
                                snackbarHostState = snackbarHostState,
                                viewModel = koinViewModel { parametersOf(token, email) }
                            )
                        }
                        // The optional organizationId query lets both a plain MAIN and
                        // MAIN?organizationId=... reach this destination. An absent value becomes
                        // an empty string before it reaches AuthorizedApp.
                        composable(
                            "${AuthRoutes.MAIN}?organizationId={organizationId}",
                            arguments = listOf(navArgument("organizationId") { defaultValue = "" })
                        ) { entry ->
                            AuthorizedApp(
                                snackbarHostState = snackbarHostState,
                                organizationId = entry.arguments?.getString("organizationId").orEmpty()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * RESET_PASSWORD_ROUTE serves as both a possible start destination and the registered pattern,
     * and its placeholders are filled from the argument defaults.
     */
    private companion object {
        const val RESET_PASSWORD_ROUTE = "reset_password?token={token}&email={email}"
        const val PRIVACY_POLICY_URL = "https://company.example/privacy"
    }
}

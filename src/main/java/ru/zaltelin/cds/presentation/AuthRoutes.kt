/*
 * Route name constants for the splash, sign-in and main navigation destinations.
 */
package ru.zaltelin.cds.presentation

object AuthRoutes {
    const val LOGIN = "login"
    const val REGISTRATION = "registration"
    const val FORGOT_PASSWORD = "forgot_password"
    const val SPLASH = "splash"
    const val MAIN = "main"
}

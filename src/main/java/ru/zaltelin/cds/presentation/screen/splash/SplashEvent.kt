/*
 * Declares the only event the splash screen can raise: that it has been shown.
 */
package ru.zaltelin.cds.presentation.screen.splash

sealed interface SplashEvent {
    object OnSplashShown: SplashEvent
}

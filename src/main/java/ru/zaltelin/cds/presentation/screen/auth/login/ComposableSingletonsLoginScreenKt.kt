/*
 * Holds two composable lambdas for the login screen's text buttons, each drawing one underlined
 * label in the theme's labelLarge style.
 */
package ru.zaltelin.cds.presentation.screen.auth.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextDecoration
import ru.zaltelin.cds.themes.Palette

object ComposableSingletonsLoginScreenKt {

    // Content of the "forgot password" text button
    internal val forgotPasswordButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Забыли пароль?",
            color = Palette.textSecondary,
            textDecoration = TextDecoration.Underline,
            style = MaterialTheme.typography.labelLarge
        )
    }

    // Content of the "registration" text button
    internal val registrationButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Регистрация",
            color = Palette.primaryBlue,
            textDecoration = TextDecoration.Underline,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

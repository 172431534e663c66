package ru.zaltelin.cds.presentation.screen.auth.forgotpassword

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Text "Введите E-mail".
 */
internal val enterEmailText: @Composable () -> Unit = {
    Text("Введите E-mail")
}

/**
 * OutlinedButton content ("ОТПРАВЛЕНО").
 */
internal val sentButtonContent: @Composable RowScope.() -> Unit = {
    Text("ОТПРАВЛЕНО")
}

/*
 * Provides one shared composable lambda, a top-level value created once, that draws the
 * auto-mirrored back-arrow icon.
 */
package ru.zaltelin.cds.presentation.screen.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val backIconLambda: @Composable () -> Unit =
    @Composable {
        // The text is the icon's accessibility description, Russian for "Back".
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
    }

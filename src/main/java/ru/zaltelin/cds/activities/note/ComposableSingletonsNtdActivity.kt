/*
 * Two reusable composable lambdas for a screen's top bar: a white title asking the user to pick a
 * violation, and a white auto-mirrored back-arrow icon whose content description reads "back".
 */
package ru.zaltelin.cds.activities.note

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsNtdActivity {
    internal val selectViolationTitle: @Composable () -> Unit = {
        Text("Выберите нарушение", color = Color.White)
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White
        )
    }
}

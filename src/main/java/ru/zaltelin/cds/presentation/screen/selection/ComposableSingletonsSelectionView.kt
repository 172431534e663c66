/*
 * Defines three composable lambdas as top-level fields, each created once with
 * composableLambdaInstance under a fixed key with tracking off, so that callers share one
 * instance: a back arrow, a search placeholder and a search icon.
 */
package ru.zaltelin.cds.presentation.screen.selection

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import ru.zaltelin.cds.constants.AppIcons

/**
 * The arrow is tinted white whatever the surrounding theme.
 */
@kotlin.jvm.JvmField
val backIcon = composableLambdaInstance(
    key = 1244784911,
    tracked = false,
    block = @Composable { Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Назад",
        tint = Color.White
    ) }
)

@kotlin.jvm.JvmField
val searchPlaceholder = composableLambdaInstance(
    key = -1163461013,
    tracked = false,
    block = @Composable { Text("Поиск") }
)

/**
 * A null contentDescription leaves this icon without an accessibility label.
 */
@kotlin.jvm.JvmField
val searchIcon = composableLambdaInstance(
    key = -349406039,
    tracked = false,
    block = @Composable { Icon(
        painter = AppIcons.Search,
        contentDescription = null
    ) }
)

/*
 * Creates or reuses a TourState and rebinds its finish callback on every recomposition. When
 * shouldAutoStart turns true and no tour is running, it starts the tour and tells the caller so
 * the flag can be cleared.
 */
@file:JvmName("TourStateKt")

package ru.zaltelin.cds.presentation.screen.account.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

@Composable
fun rememberTourState(
    shouldAutoStart: Boolean,
    onAutoStartHandled: () -> Unit,
    onFinished: () -> Unit,
    state: TourState = remember { TourState() }
): TourState {
    state.onFinish = onFinished

    LaunchedEffect(shouldAutoStart) {
        if (shouldAutoStart && !state.isActive) {
            state.start()
            onAutoStartHandled()
        }
    }
    return state
}

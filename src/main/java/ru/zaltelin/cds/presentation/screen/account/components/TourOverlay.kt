/*
 * Draws the account tour's spotlight for the current step, or nothing at all. It checks tourState,
 * finds the step in AccountTourSteps.all by id, and sends back, next and skip to tourState while
 * action buttons go to onEvent.
 */
package ru.zaltelin.cds.presentation.screen.account.components

import androidx.compose.runtime.Composable
import ru.zaltelin.cds.presentation.components.SpotlightOverlay
import ru.zaltelin.cds.presentation.screen.account.AccountEvent

@Composable
fun TourOverlay(
    tourState: TourState,
    isOffline: Boolean,
    onEvent: (AccountEvent) -> Unit,
    onSendInvitation: () -> Unit,
) {
    // All three must hold, so a non-null step id is not enough while isTargetReady is false.
    val show = tourState.isActive && tourState.currentStepId != null && tourState.isTargetReady
    if (!show) return
    // An id that matches no step renders nothing instead of failing.
    val step = AccountTourSteps.all.find { it.id == tourState.currentStepId } ?: return
    // stepIndex is zero-based from indexOf, so the third of five steps passes 2 and 5.
    SpotlightOverlay(
        targetBounds = tourState.currentBounds,
        step = step,
        stepIndex = AccountTourSteps.all.indexOf(step),
        totalSteps = AccountTourSteps.all.size,
        onNext = { tourState.next() },
        onBack = { tourState.back() },
        onSkip = { tourState.dismiss() },
        onPayLicense = { onEvent(AccountEvent.PayLicense) },
        onRequestDemo = { onEvent(AccountEvent.RequestDemo) },
        onSendInvitation = onSendInvitation,
        onSuperUser = { onEvent(AccountEvent.ShowAllEmployees) },
        isOffline = isOffline
    )
}

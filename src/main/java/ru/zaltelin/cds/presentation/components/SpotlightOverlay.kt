/*
 * Draws one step of a guided tour over the whole screen: a dark veil with a rounded hole cut
 * around the target, and a white card with the step counter, title, description, step-specific
 * actions and navigation buttons. The caller supplies the target bounds in root pixels and every
 * callback; this composable keeps no state of its own. The card is placed on the half of the
 * screen that the target is not in.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import ru.zaltelin.cds.presentation.screen.account.components.AccountTourSteps
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Dims the screen except targetBounds (root coordinates) and shows the step card on the other
 * half of the screen. The dim takes no touches, so the highlighted target stays tappable.
 */
@Composable
fun SpotlightOverlay(
    targetBounds: Rect?,
    step: TourStep,
    stepIndex: Int,
    totalSteps: Int,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onSkip: () -> Unit,
    onPayLicense: () -> Unit,
    onRequestDemo: () -> Unit,
    onSendInvitation: () -> Unit,
    onSuperUser: () -> Unit,
    isOffline: Boolean,
) {
    // The hole is widened by this padding on every side. It is converted to pixels so that it
    // matches the pixel bounds of the target.
    val padding = with(LocalDensity.current) { Dimens.paddingSmall.toPx() }
    // Screen height in pixels is the configuration's dp height times the density. For example, 800
    // dp at density 2.75 gives 2200 px, which puts the midpoint at 1100 px.
    val screenHeight = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp * density }
    // With no bounds, the target counts as on top, so the card goes to the bottom. With a 2200 px
    // screen, a target centred at y = 600 counts as on top and the card is drawn at the bottom; a
    // target centred at y = 1500 puts the card at the top.
    val targetOnTop = targetBounds == null || targetBounds.center.y < screenHeight / 2
    Box(modifier = Modifier.fillMaxSize()) {
        // Offscreen compositing makes BlendMode.Clear erase pixels of this layer only. The clear
        // then cuts a hole in the veil rather than through to whatever lies behind it.
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        ) {
            // The 60% black fill covers the whole canvas first, and the hole is cleared out of it
            // afterwards, so these two draws must stay in this order.
            drawRect(Color.Black.copy(alpha = 0.6f))
            targetBounds?.let {
                // A transparent colour drawn with Clear blend removes the veil under the
                // rectangle. The rectangle is the target grown by the padding: a 100×40 target at
                // (50, 200) with 8 px padding becomes 116×56 at (42, 192).
                drawRoundRect(
                    color = Color.Transparent,
                    topLeft = Offset(it.left - padding, it.top - padding),
                    size = Size(it.width + 2 * padding, it.height + 2 * padding),
                    cornerRadius = CornerRadius(padding, padding),
                    blendMode = BlendMode.Clear
                )
            }
        }
        // The alignment follows targetOnTop. The outer padding keeps the card off the screen
        // edges, the background is drawn inside that padding, and the inner padding spaces the
        // text within the white card.
        Column(
            modifier = Modifier
                .align(if (targetOnTop) Alignment.BottomCenter else Alignment.TopCenter)
                .padding(Dimens.paddingMedium)
                .fillMaxWidth()
                .background(Palette.white, RoundedCornerShape(Dimens.cornerRadiusLarge))
                .padding(Dimens.paddingMedium),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingSmall)
        ) {
            // stepIndex is zero-based, so the first step reads "1 / totalSteps".
            Text(text = "${stepIndex + 1} / $totalSteps", color = Palette.textSecondary, style = MaterialTheme.typography.labelMedium)
            Text(text = step.title, color = Palette.darkBlue, style = MaterialTheme.typography.titleMedium)
            Text(text = step.description, color = Palette.textPrimary, style = MaterialTheme.typography.bodyMedium)
            // Only three step ids get extra buttons; any other id falls through the when with no
            // action row.
            when (step.id) {
                AccountTourSteps.RESTRICTED_ACTIONS -> {
                    // Payment is disabled offline through the enabled flag. The outlined buttons
                    // have no enabled flag, so instead they skip their callback while isOffline is
                    // set.
                    MonstrPrimaryButton(text = "ОПЛАТИТЬ ЛИЦЕНЗИЮ", modifier = Modifier.fillMaxWidth(), enabled = !isOffline, onClick = onPayLicense)
                    MonstrOutlinedButton(text = "ЗАПРОСИТЬ ДЕМО-ДОСТУП", onClick = { if (!isOffline) onRequestDemo() }, modifier = Modifier.fillMaxWidth())
                }
                AccountTourSteps.ADD_EMPLOYEE_TO_ORG ->
                    MonstrOutlinedButton(text = "Отправить приглашение", onClick = { if (!isOffline) onSendInvitation() }, modifier = Modifier.fillMaxWidth())
                // This button calls onSuperUser whatever the value of isOffline.
                AccountTourSteps.ADD_LICENSE ->
                    MonstrOutlinedButton(text = "Все сотрудники", onClick = onSuperUser, modifier = Modifier.fillMaxWidth())
            }
            FlowRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Skip is always shown. Back appears only from the second step on, because index 0
                // has no step before it.
                TextButton(onClick = onSkip) { Text("Пропустить", color = Palette.textSecondary) }
                if (stepIndex > 0) TextButton(onClick = onBack) { Text("Назад", color = Palette.primaryBlue) }
                // A step without the next button has to be advanced by the caller, for example
                // when the highlighted control itself is used. When actionButtonText is set, it
                // replaces the default caption.
                if (step.showNextButton) {
                    TextButton(onClick = onNext) { Text(step.actionButtonText ?: "Далее", color = Palette.primaryBlue) }
                }
            }
        }
    }
}

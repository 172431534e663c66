/*
 * Shows a dialog where the user picks a subscription period for a tariff plan, enters an optional
 * promo code and accepts the public offer before going to payment. The dialog holds no state of
 * its own. It draws whatever PromoDialogViewModel.uiState holds and sends every user action back
 * as a PromoDialogEvent through onEvent. A LaunchedEffect first initializes the view model with
 * the selected plan id and the plan list. It then listens to one-off side effects for as long as
 * the dialog is shown: opening a link in an external app, and closing the dialog with a plan id so
 * payment can start.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton

/**
 * onDismiss gets a plan id only when the view model sends NavigateToPayment. Back press, a tap
 * outside the dialog or the corner close button all pass null.
 */
@Composable
fun PromoCodeDialog(
    viewModel: PromoDialogViewModel,
    plans: List<TariffPlan>,
    selectedPlanId: String?,
    onDismiss: (String?) -> Unit
) {
    // collectAsState recomposes the dialog on every uiState emission, and the `by` delegate makes
    // each state read below see the latest snapshot.
    val state by viewModel.uiState.collectAsState()
    // The context is captured during composition because composition locals cannot be read inside
    // the effect's coroutine.
    val context = LocalContext.current

    // With the Unit key this runs once when the dialog enters composition and is cancelled when it
    // leaves. Later changes to plans or selectedPlanId while it is shown are not passed to the
    // view model again.
    LaunchedEffect(Unit) {
        // initDialog must come before collect, because collect suspends until cancellation and
        // nothing after it would run. A null selection is passed on as an empty string.
        viewModel.initDialog(selectedPlanId ?: "", plans)
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is PromoDialogSideEffect.OpenUrl -> {
                    // Uri.parse does not validate the string, so a malformed URL only fails at
                    // startActivity, where runCatching swallows the exception.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(effect.url))
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Failures to open the link are ignored
                    runCatching { context.startActivity(intent) }
                }
                is PromoDialogSideEffect.NavigateToPayment -> {
                    // The dialog does not navigate by itself. It hands the plan id to the caller,
                    // which is expected to remove the dialog, and removing it also cancels this
                    // effect.
                    onDismiss(effect.planId)
                }
                // The dialog view model sends no snackbar.
                is PromoDialogSideEffect.ShowSnackbar -> Unit
            }
        }
    }

    AlertDialog(
        onDismissRequest = { onDismiss(null) },
        containerColor = Color.White,
        dismissButton = {},
        title = {
            Box(modifier = Modifier.fillMaxWidth()) {
                // The title is empty while the view model has no selected plan.
                Text(
                    text = state.selectedPlan?.title.orEmpty(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    textAlign = TextAlign.Center
                )
                // A 32dp tap area at the trailing edge of the title that closes the dialog without
                // a plan id.
                IconButton(
                    onClick = { onDismiss(null) },
                    modifier = Modifier.size(32.dp).align(Alignment.CenterEnd)
                ) {}
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                Text("Выберите период", fontSize = 14.sp, color = Color.Gray)
                Spacer(modifier = Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Only 1, 3 and 6 months are offered. If state.selectedPeriod holds any other
                    // value, no box is highlighted.
                    listOf(1, 3, 6).forEach { period ->
                        val isSelected = state.selectedPeriod == period
                        // Weighted children in a Row are measured after the unweighted ones. The
                        // spacer and the "месяцев" label take their width first, and the three
                        // boxes split what remains equally. A click only reports the period; the
                        // highlight changes once the view model updates selectedPeriod.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .background(if (isSelected) Color(0xFFE1F5FE) else Color.White)
                                .border(
                                    1.dp,
                                    if (isSelected) Color(0xFF0E9BD4) else Color.Gray
                                )
                                .clickable { viewModel.onEvent(PromoDialogEvent.PeriodSelected(period)) },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "$period",
                                fontSize = 16.sp,
                                color = if (isSelected) Color(0xFF0E9BD4) else Color.Black,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "месяцев",
                        fontSize = 14.sp,
                        color = Color.Black,
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                Text("Укажите промокод (если есть)", fontSize = 14.sp, color = Color.Gray)
                Spacer(modifier = Modifier.height(8.dp))
                // The field is controlled by state.promoCode, so every keystroke goes through the
                // view model. If the view model does not store the new value, typing shows no
                // change.
                OutlinedTextField(
                    value = state.promoCode,
                    onValueChange = { viewModel.onEvent(PromoDialogEvent.PromoCodeChanged(it)) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color(0xFF0E9BD4),
                        unfocusedBorderColor = Color.Gray
                    )
                )
                // No message is shown for a blank code. Example: "ABC" with isUsedPromoCode false
                // shows the red "Некорректный промокод".
                when {
                    state.promoCode.isNotBlank() -> {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = if (state.isUsedPromoCode) "Промокод применен" else "Некорректный промокод",
                            fontSize = 12.sp,
                            color = if (state.isUsedPromoCode) Color(0xFF4CAF50) else Color.Red
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))

                Text("Цена", fontSize = 14.sp, color = Color.Gray)
                // String.format uses the default locale, so under a Russian locale 1490.5 shows as
                // "1490,50 руб.".
                Text(
                    "${"%.2f".format(state.basePrice)} руб.",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black
                )
                // Discount and total appear only once the promo code is applied. Both amounts
                // arrive ready from the view model and are not computed here.
                if (state.isUsedPromoCode) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("Ваша скидка", fontSize = 14.sp, color = Color.Gray)
                    Text(
                        "${"%.2f".format(state.discountAmount)} руб.",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF4CAF50)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("Итого", fontSize = 14.sp, color = Color.Gray)
                    Text(
                        "${"%.2f".format(state.discountedPrice)} руб.",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.Black
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                // A tap anywhere on the row sends the negation of the current isAgreementChecked.
                // The checkbox itself sends its new value. Both paths use the same event, so the
                // view model holds the single source of truth.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable { viewModel.onEvent(PromoDialogEvent.AgreementToggled(!state.isAgreementChecked)) },
                ) {
                    // isAgreementChecked also enables the confirm button and sets its color, so
                    // ConfirmClicked cannot be sent before the offer is accepted.
                    Checkbox(
                        checked = state.isAgreementChecked,
                        onCheckedChange = {
                            viewModel.onEvent(PromoDialogEvent.AgreementToggled(it))
                        },
                        colors = CheckboxDefaults.colors(
                            checkedColor = Color(0xFF0E9BD4)
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Я согласен с ", fontSize = 14.sp, color = Color.Black)
                    // The tap offset is ignored, so a tap anywhere on the link sends UrlClicked.
                    // The view model picks the address and replies with OpenUrl, which the effect
                    // above opens.
                    ClickableText(
                        text = AnnotatedString("публичной офертой"),
                        onClick = { viewModel.onEvent(PromoDialogEvent.UrlClicked) },
                        style = LocalTextStyle.current.copy(
                            color = Color(0xFF0E9BD4),
                            fontSize = 14.sp,
                            textDecoration = TextDecoration.Underline,
                        )
                    )
                }
            }
        },
        confirmButton = {
            MonstrPrimaryButton(
                "Подтвердить",
                Modifier.fillMaxWidth().height(48.dp),
                enabled = state.isAgreementChecked,
                onClick = { viewModel.onEvent(PromoDialogEvent.ConfirmClicked) },
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (state.isAgreementChecked) Color(0xFF2196F3) else Color.Gray,
                    disabledContainerColor = Color.Gray,
                )
            )
        },
        shape = RoundedCornerShape(16.dp)
    )
}

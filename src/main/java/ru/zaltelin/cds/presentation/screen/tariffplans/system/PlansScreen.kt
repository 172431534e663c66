/*
 * Shows the tariff plan list and wires it to PlansViewModel. The screen collects uiState and shows
 * a spinner while loading. Otherwise it shows a lazy list with an optional paid notice, one item
 * per plan, a fixed extra plan item and a button that sends ConstructorClicked. Side effects are
 * collected once per view model through SideEffectCollector, which receives the constructor,
 * snackbar and payment callbacks. While showPromoDialog is set, a PromoCodeDialog with its own
 * view model is composed on top, and its dismissal goes back as DismissDialog carrying the
 * dialog's path.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.themes.Palette

/**
 * Plans are offered only while the licence is not paid; the licence constructor card stays
 * available. Choosing a plan opens the promo code dialog, whose result leads to the payment page.
 */
@Composable
fun PlansScreen(
    viewModel: PlansViewModel,
    onBack: () -> Unit,
    onProceedToPayment: (String?) -> Unit,
    onNavigateToLicenseConstructor: () -> Unit,
    snackbarHostState: SnackbarHostState
) {
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // derivedStateOf reads only selectedPlanId, so readers of this state are invalidated when the
    // selection changes rather than on every uiState emission. It is remembered once and handed to
    // the plan items.
    val selectedPlanIdState = remember { derivedStateOf { uiStateHolder.value.selectedPlanId } }

    // Keyed on viewModel, so collection starts once and restarts only for a different view model.
    // The collector built at launch keeps the callbacks it was first given, even if later
    // recompositions pass new lambdas.
    LaunchedEffect(viewModel) {
        viewModel.sideEffects.collect(
            SideEffectCollector(
                onNavigateToConstructor = onNavigateToLicenseConstructor,
                snackbarHostState = snackbarHostState,
                onNavigateToPayment = onProceedToPayment,
            )
        )
    }

    CdsScaffold(
        title = "Тарифные планы",
        onNavigateBack = onBack
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            if (uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                val plans = uiState.plans
                // The item builder is rebuilt only when the plans list or the view model changes;
                // selection changes reach it through selectedPlanIdState instead.
                val planItem = remember(plans, viewModel) { PlansScreenItem(plans, viewModel, selectedPlanIdState) }
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // The paid notice is only an extra first item; the plan items below are still
                    // added whether or not it shows.
                    if (uiState.isDeviceLicencedSuccess) {
                        item {
                            Text(
                                text = "Лицензия уже оплачена",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                color = Palette.textSecondary,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                    // No key is given, so plan items are identified by position.
                    items(
                        count = plans.size,
                        contentType = ItemContentTypeLookup(DefaultItemKey, plans)
                    ) { index -> planItem(this, index) }
                    item(content = ComposableSingletonsPlansScreenKt.vitroCadPlanItem)
                    item {
                        Button(
                            onClick = { viewModel.onEvent(PlansEvent.ConstructorClicked) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Palette.primaryBlue),
                            content = ComposableSingletonsPlansScreenKt.calculateButtonText
                        )
                    }
                }
            }
        }
    }

    // The dialog gets the full plan list and the current selected id. It stays composed until the
    // view model, handling DismissDialog, clears showPromoDialog.
    if (uiState.showPromoDialog) {
        PromoCodeDialog(
            viewModel = koinViewModel<PromoDialogViewModel>(),
            plans = uiState.plans,
            selectedPlanId = uiState.selectedPlanId,
            onDismiss = { path -> viewModel.onEvent(PlansEvent.DismissDialog(path)) }
        )
    }
}

/*
 * Runs the tariff plans screen. On creation it reads the cached client, and it fetches the plan
 * list only when that client lacks a paid, non-demo licence. Screen events either change the
 * shared PlansUiState through updateState or are sent as one-off side effects such as navigation,
 * URLs and snackbars. Each use case call goes through execute, and its result is handled with
 * onSuccess and onFailure.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.usecase.client.GetCachedClientUseCase
import ru.zaltelin.cds.domain.usecase.license.GetPlansUseCase
import ru.zaltelin.cds.domain.usecase.license.PayLicenseUseCase
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getGenericError

class PlansViewModel(
    private val getPlansUseCase: GetPlansUseCase,
    private val payLicenseUseCase: PayLicenseUseCase,
    private val getUserUseCase: GetCachedClientUseCase,

    private val stringProvider: StringProvider
): BaseViewModel<PlansUiState, PlansSideEffect>() {
    /**
     * The one mutable state for the screen. It starts from the PlansUiState defaults.
     */
    override val _uiState = MutableStateFlow(PlansUiState())

    init {
        // Because this runs in init, the licence check starts as soon as the view model is built,
        // with no event from the screen.
        loadUser()

    }



    /**
     * RetryClicked calls loadPlans directly, so a retry skips the licence check that loadUser
     * does.
     */
    fun onEvent(event: PlansEvent) {
        when(event){
            is PlansEvent.PlanSelected -> updateState {
                // Choosing any plan opens the promo dialog. Dismissing the dialog closes
                // it again.
                it.copy(
                    selectedPlanId = event.planId,
                    showPromoDialog = true,
                )
            }
            is PlansEvent.RetryClicked -> loadPlans()
            // The period, promo code, agreement and purchase belong to PromoDialogViewModel.
            is PlansEvent.PeriodSelected, is PlansEvent.PromoCodeChanged, is PlansEvent.AgreementToggled,
            PlansEvent.ConfirmPurchaseClicked, PlansEvent.OpenOfferLink -> Unit
            is PlansEvent.ConstructorClicked -> sendEffect(PlansSideEffect.NavigateToConstructor)
            is PlansEvent.DismissDialog -> {
                // The dialog is closed before the URL effect is sent.
                updateState {
                    it.copy(showPromoDialog = false)
                }
                sendEffect(PlansSideEffect.OpenUrl(event.path))
            }
        }
    }

    fun loadUser(){
        viewModelScope.launch {
            execute { getUserUseCase() }
                .onSuccess { user ->
                    // A device counts as licensed only with a paid, non-demo licence
                    val isDeviceLicencedSuccess =
                        user?.license?.isDemoMode?.not() ?: false
                                && (user?.license?.totalAmount?.let { it > 0 } ?: false)

                    // For example, a licence with demo mode off and totalAmount 100 gives true.
                    // The same licence with totalAmount 0 gives false, and so does a null user or
                    // a null licence.
                    updateState { it.copy(isDeviceLicencedSuccess = isDeviceLicencedSuccess) }
                    if (!isDeviceLicencedSuccess){
                        // A licensed client never triggers a plan fetch, so plans keeps its
                        // default value.
                        loadPlans()
                    }
                }
                .onFailure { error ->
                    sendEffect(PlansSideEffect.ShowSnackbar(error.message ?: "Ошибка"))

                }
        }
    }

    fun loadPlans(){
        viewModelScope.launch {
           // isLoading is set before the call and cleared on both branches, so the loading flag
           // cannot stay on after a failure.
           updateState { it.copy(isLoading = true) }
           execute { getPlansUseCase() }
               .onSuccess { response ->
                   updateState { it.copy(isLoading = false, plans = response) }
               }
               .onFailure { error ->
                   updateState { it.copy(isLoading = false) }
                   // A failure leaves any earlier plans in the state and only clears isLoading.
                   sendEffect(PlansSideEffect.ShowSnackbar(error.message ?: "Ошибка"))
               }
        }
    }

    fun payment(paymentId: String) {
        viewModelScope.launch {
            // The paymentId is passed straight to the use case. On failure the snackbar uses the
            // error message, or the generic text from stringProvider when there is none.
            execute { payLicenseUseCase.invoke(paymentId) }
                .onSuccess { response ->
                    updateState { it.copy(isLoading = false) }

                    sendEffect(
                        PlansSideEffect.NavigateToPayment(response.path)
                            )
                }
                .onFailure { error ->
                    sendEffect(PlansSideEffect.ShowSnackbar(error.message ?: stringProvider.getGenericError()))
                }
        }
    }
}

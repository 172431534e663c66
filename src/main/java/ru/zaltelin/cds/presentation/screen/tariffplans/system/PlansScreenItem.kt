/*
 * Draws one tariff plan row of a lazy list. It finds the plan by index and marks it selected when
 * its id matches the shared selection state. It then hands PlanCard a click action that is kept
 * across recompositions.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan

class PlansScreenItem(
    private val items: List<TariffPlan>,
    private val viewModel: PlansViewModel,
    private val selectedPlanIdState: State<String?>
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, id: Int) {
        with(lazyItemScope) {
            // id is a list index, not a plan id, and it must lie within items or the lookup
            // throws.
            val plan = items[id]
            // Reading the state's value here makes this row recompose whenever the selected id
            // changes.
            val isSelected = selectedPlanIdState.value == plan.id

            PlanCard(
                plan = plan,
                isSelected = isSelected,
                onClick = remember(viewModel, plan) {
                    // Keyed on viewModel and plan, so the same action object survives
                    // recompositions until either of them changes.
                    PlanSelectAction(
                        viewModel = viewModel,
                        plan = plan
                    )
                }
            )
        }
    }
}

package ru.zaltelin.cds.presentation.screen.tariffplans.system

import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan

/**
 * Action that selects the given plan.
 *
 * @param viewModel PlansViewModel
 * @param plan TariffPlan
 */
internal class PlanSelectAction(
    private val viewModel: PlansViewModel,
    private val plan: TariffPlan,
) : () -> Unit {
    /** Select plan. */
    override fun invoke() {
        // Only plan.id is sent, so selection is by id, not object.
        viewModel.onEvent(PlansEvent.PlanSelected(plan.id))
    }
}

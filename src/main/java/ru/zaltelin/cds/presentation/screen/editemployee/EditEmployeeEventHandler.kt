/*
 * Wraps the view model in a plain function type, so UI code can send an event just by calling the
 * handler.
 */
package ru.zaltelin.cds.presentation.screen.editemployee

internal class EditEmployeeEventHandler(
    private val viewModel: EditEmployeeViewModel
) : (EditEmployeeEvent) -> Unit {
    override fun invoke(event: EditEmployeeEvent) {
        viewModel.onEvent(event)
    }
}

package ru.zaltelin.cds.presentation.screen.allemployees

import ru.zaltelin.cds.domain.model.employee.Employee

internal class EmployeeContentType(
    private val items: List<Employee>
) : Function1<Int, Any?> {
    // All rows share one content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here instead of returning null.
        items[index]
        return null
    }
}

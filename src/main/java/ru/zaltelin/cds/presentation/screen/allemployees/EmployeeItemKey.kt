/*
 * Computes a list key by handing the index and its employee to the supplied key lambda.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import ru.zaltelin.cds.domain.model.employee.Employee

internal class EmployeeItemKey(
    private val key: (Int, Employee) -> Any,
    private val items: List<Employee>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}

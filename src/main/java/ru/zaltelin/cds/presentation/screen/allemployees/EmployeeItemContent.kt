/*
 * Renders the employee at an index as a row plus a divider; tapping the row forwards that employee
 * to onEditEmployee.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import ru.zaltelin.cds.domain.model.employee.Employee

@Composable
internal fun LazyItemScope.EmployeeItemContent(
    items: List<Employee>,
    index: Int,
    onEditEmployee: (Employee) -> Unit
) {
    val item = items[index]
    // Index 0 counts as even, index 3 as odd.
    EmployeeRow(employee = item, isEven = index % 2 == 0) {
        onEditEmployee(item)
    }
    Divider()
}

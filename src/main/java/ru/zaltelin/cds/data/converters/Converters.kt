/*
 * Converts EmployeeAction lists to and from one comma-separated string of enum constant names.
 */
package ru.zaltelin.cds.data.converters

import ru.zaltelin.cds.domain.model.employee.EmployeeAction

object Converters {
    @JvmStatic
    fun fromEmployeeActionList(value: List<EmployeeAction>): String {
        return value.joinToString(",") { it.name }
    }

    @JvmStatic
    fun toEmployeeActionList(value: String): List<EmployeeAction> {
        // Splitting an empty string yields one empty name, which valueOf would reject, so it
        // returns early.
        if (value.isEmpty()) return emptyList()
        return value.split(",").map { EmployeeAction.valueOf(it) }
    }
}

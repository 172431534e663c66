/*
 * Converts employee search responses into domain models, one per item.
 */
package ru.zaltelin.cds.data.employee.mapper

import ru.zaltelin.cds.data.employee.response.EmployeeSearchResponse
import ru.zaltelin.cds.domain.model.employee.EmployeeSearch

fun List<EmployeeSearchResponse>.toDomain(): List<EmployeeSearch> = map {
    // Arguments are positional, so email, fullName, id must follow the constructor's order.
    EmployeeSearch(
        it.email,
        it.fullName,
        it.id
    )
}

/*
 * Loads the employees, grouped as Organization items, on the injected dispatcher; failures
 * propagate as exceptions rather than DataState.Error.
 */
package ru.zaltelin.cds.domain.usecase.employee

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.employee.Organization
import ru.zaltelin.cds.repositories.EmployeesRepository

class GetEmployeesUseCase(
    private val employeesRepository: EmployeesRepository,
    private val dispatcher: CoroutineDispatcher,
) {

    suspend operator fun invoke(): List<Organization> = withContext(dispatcher) {
        employeesRepository.getEmployees()
    }
}

/*
 * Fetches one employee's details by id on the injected dispatcher, returning the result directly
 * and letting any exception reach the caller.
 */
package ru.zaltelin.cds.domain.usecase.employee

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.employee.EmployeeDetails
import ru.zaltelin.cds.repositories.EmployeesRepository

class GetEmployeeUseCase(
    private val employeesRepository: EmployeesRepository,
    private val dispatcher: CoroutineDispatcher,
) {

    suspend operator fun invoke(id: String): EmployeeDetails = withContext(dispatcher) {
        employeesRepository.getEmployee(id)
    }
}

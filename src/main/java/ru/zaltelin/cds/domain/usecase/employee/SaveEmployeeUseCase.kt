/*
 * Runs the repository edit of an employee's license type on the injected dispatcher and returns
 * its BaseResult to the suspending caller.
 */
package ru.zaltelin.cds.domain.usecase.employee

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.EmployeesRepository

class SaveEmployeeUseCase(
    private val employeesRepository: EmployeesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(licenseType: Int, employeeId: String): BaseResult =
        withContext(dispatcher) {
            // Exceptions thrown by edit are not caught here, so they reach the caller.
            employeesRepository.edit(licenseType, employeeId)
        }
}

/*
 * Implements EmployeesRepository as a thin layer over UserApiService. Each method builds a request
 * object where the endpoint needs one, makes one suspend API call and converts the reply with a
 * mapper extension. Nothing here catches errors from the service, so they reach the caller
 * unchanged.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.data.account.mapper.toDomain
import ru.zaltelin.cds.data.account.mapper.toDomainOrganizations
import ru.zaltelin.cds.data.employee.mapper.toDomain
import ru.zaltelin.cds.data.employee.request.AddEmployeeRequest
import ru.zaltelin.cds.data.employee.request.EmployeeLicenseRequest
import ru.zaltelin.cds.data.forgotpassword.mapper.toDomain
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.employee.EmployeeDetails
import ru.zaltelin.cds.domain.model.employee.EmployeeSearch
import ru.zaltelin.cds.domain.model.employee.Organization

class EmployeesRepositoryImpl(
    private val apiService: UserApiService
) : EmployeesRepository {

    override suspend fun getEmployees(): List<Organization> {
        return apiService.getEmployees().toDomainOrganizations()
    }

    override suspend fun edit(
        licenseType: Int,
        employeeId: String
    ): BaseResult {
        // Only the license type goes in the request body; the employee id is passed to the service
        // as a separate argument.
        val request = EmployeeLicenseRequest(licenseType)

        return apiService.editEmployee(request, employeeId).toDomain()
    }

    override suspend fun getEmployee(id: String): EmployeeDetails {
        return apiService.getEmployee(id).toDomain()
    }

    override suspend fun search(name: String): List<EmployeeSearch> {
        return apiService.searchEmployeeByName(name).toDomain()
    }

    override suspend fun addEmployee(
        organizationId: String,
        clientId: String
    ): BaseResult {
        // Both ids go into the request body, and no other arguments are passed to the call.
        val request = AddEmployeeRequest(organizationId, clientId)
        return apiService.addEmployee(request).toDomain()
    }

}

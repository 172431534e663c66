/*
 * Declares employee operations: listing employees grouped by organization, fetching one by id,
 * searching by name, changing a license type and adding a client to an organization.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.employee.EmployeeDetails
import ru.zaltelin.cds.domain.model.employee.EmployeeSearch
import ru.zaltelin.cds.domain.model.employee.Organization

interface EmployeesRepository {
    suspend fun getEmployees(): List<Organization>
    suspend fun edit(
        licenseType: Int,
        employeeId: String,
    ): BaseResult

    suspend fun getEmployee(id: String): EmployeeDetails
    suspend fun search(name: String): List<EmployeeSearch>
    suspend fun addEmployee(
        organizationId: String,
        clientId: String,
    ): BaseResult
}

/*
 * Converts deserialized account responses into domain models. Organizations map one to one,
 * keeping the order of the list. Each employee's currentOrganization is built from the
 * organization that encloses it, not from the employee's own data. Available organizations and
 * their action strings are converted into the domain types in the same nested pass.
 */
package ru.zaltelin.cds.data.account.mapper

import ru.zaltelin.cds.data.account.response.AvailableOrganizationResponse
import ru.zaltelin.cds.data.account.response.EmployeeDetailsResponse
import ru.zaltelin.cds.data.account.response.EmployeeResponse
import ru.zaltelin.cds.data.account.response.EmployeesResponse
import ru.zaltelin.cds.domain.model.employee.AvailableOrganization
import ru.zaltelin.cds.domain.model.employee.Employee
import ru.zaltelin.cds.domain.model.employee.EmployeeAction
import ru.zaltelin.cds.domain.model.employee.EmployeeDetails
import ru.zaltelin.cds.domain.model.employee.Organization
import ru.zaltelin.cds.domain.model.employee.OrganizationRef

/**
 * Action strings are matched exactly, so case matters, and any unrecognised string becomes NONE
 * instead of failing. For example, ["approve", "connecting", "foo"] gives [APPROVE, CONNECT,
 * NONE]. Empty employee, organization or action lists give empty lists.
 */
fun List<EmployeesResponse>.toDomainOrganizations(): List<Organization> = this.map { org ->
    Organization(
        id = org.id,
        name = org.name,
        hasRequest = org.hasRequest,
        employees = org.employees.map { emp ->
            Employee(
                id = emp.id,
                fullName = emp.employeeFullName,
                license = emp.license,
                hasRequest = emp.hasRequest,
                currentOrganization = OrganizationRef(org.id, org.name),
                availableOrganizations = emp.availableOrganizations.list.map { pc ->
                    AvailableOrganization(
                        id = pc.id,
                        name = pc.name,
                        actions = pc.actions.map { action ->
                            when (action) {
                                "cancel" -> EmployeeAction.CANCEL
                                "delete" -> EmployeeAction.DELETE
                                "approve" -> EmployeeAction.APPROVE
                                "connecting" -> EmployeeAction.CONNECT
                                "transfer" -> EmployeeAction.TRANSFER
                                else -> EmployeeAction.NONE
                            }
                        },
                        type = pc.type
                    )
                }
            )
        }
    )
}

/**
 * Copies the scalar fields directly and assigns organizations as is, with no per-element mapping.
 */
fun EmployeeDetailsResponse.toDomain(): EmployeeDetails = EmployeeDetails(
    id = this.id,
    fullName = this.fullName,
    licenseType = this.licenseType,
    organizations = this.organizations
)

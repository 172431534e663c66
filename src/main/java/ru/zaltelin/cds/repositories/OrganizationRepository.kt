/*
 * Declares suspend operations for finding, creating, editing and deleting organizations and for
 * managing which employees belong to them. Most of the changing calls report a BaseResult;
 * addOrganization returns an OrganizationResult instead.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.domain.model.organization.OrganizationResult

interface OrganizationRepository {
    /**
     * The inn filter is nullable, so callers may call this without one.
     */
    suspend fun get(inn: String?): List<Organization>
    suspend fun addOrganization(organization: Organization): OrganizationResult
    suspend fun getOrganizationById(id: String): Organization
    suspend fun addEmployeeToOrganization(employeeId: String, organizationId: String): BaseResult
    suspend fun deleteFromOrganization(employeeId: String, organizationId: String): BaseResult
    suspend fun edit(organization: Organization, organizationId: String): BaseResult
    suspend fun delete(id: String): BaseResult
    suspend fun approveConnectionRequest(employeeId: String, organizationId: String): BaseResult
    suspend fun cancelConnectionRequest(employeeId: String, organizationId: String): BaseResult
    suspend fun transferConnectionRequest(employeeId: String, organizationId: String): BaseResult
    /**
     * These two calls take a bare id first, then the employee id, plus a type string, unlike the
     * employeeId-then-organizationId order of the calls above.
     */
    suspend fun connectTo(id: String, employeeId: String, type: String): BaseResult
    suspend fun disconnectFrom(id: String, employeeId: String, type: String): BaseResult
}

package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.employee.request.EmployeeIdRequest
import ru.zaltelin.cds.data.forgotpassword.mapper.toDomain
import ru.zaltelin.cds.data.organization.mapper.toDomain
import ru.zaltelin.cds.data.organization.mapper.toRequest
import ru.zaltelin.cds.data.organization.request.OrganizationRequest
import ru.zaltelin.cds.data.organization.request.TypeAction
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.domain.model.organization.OrganizationResult

class OrganizationRepositoryImpl(private val apiService: UserApiService) : OrganizationRepository {
    /**
     * Starts empty and holds the list from the most recent successful get; it is replaced whole,
     * never merged.
     */
    private var cache = listOf<Organization>()

    override suspend fun addOrganization(organization: Organization): OrganizationResult {
        val request: OrganizationRequest = organization.toRequest()
        return apiService.addOrganization(request).toDomain()
    }

    override suspend fun get(inn: String?): List<Organization> {
        val response = apiService.getOrganizations(inn)
        // The cache is assigned only after mapping succeeds, so a failed request or mapping leaves
        // the previous list in place.
        return response.toDomain().also { cache = it }
    }

    override suspend fun connectTo(
        id: String,
        employeeId: String,
        type: String,
    ): BaseResult {
        // The free-form type string is sent as a TypeAction request body rather than as a path or
        // query argument; disconnectFrom does the same.
        val requestType = TypeAction(type)
        val response: BaseResponse = apiService.connectTo(id, employeeId, requestType)
        return response.toDomain()
    }

    override suspend fun disconnectFrom(
        id: String,
        employeeId: String,
        type: String,
    ): BaseResult {
        val requestType = TypeAction(type)
        val response: BaseResponse = apiService.disconnectFrom(id, employeeId, requestType)
        return response.toDomain()
    }

    override suspend fun delete(id: String): BaseResult {
        return apiService.deleteOrganization(id = id).toDomain()
    }

    override suspend fun getOrganizationById(id: String): Organization {
        val org = apiService.getOrganization(id)
        return org.toDomain()
    }

    override suspend fun edit(organization: Organization, organizationId: String): BaseResult {
        val request: OrganizationRequest = organization.toRequest()
        return apiService.editOrganization(request, organizationId = organizationId).toDomain()
    }

    override suspend fun approveConnectionRequest(employeeId: String, organizationId: String): BaseResult {
        return apiService.approveConnectionRequest(employeeId, organizationId = organizationId).toDomain()
    }

    override suspend fun cancelConnectionRequest(employeeId: String, organizationId: String): BaseResult {
        return apiService.cancelConnectionRequest(employeeId, organizationId = organizationId).toDomain()
    }

    override suspend fun transferConnectionRequest(employeeId: String, organizationId: String): BaseResult {
        // The transfer action is sent to the service's transferOrganizationRequest call, under a
        // name that differs from this method's.
        return apiService.transferOrganizationRequest(employeeId, organizationId = organizationId).toDomain()
    }

    override suspend fun addEmployeeToOrganization(
        employeeId: String,
        organizationId: String,
    ): BaseResult {
        // Unlike the other employee calls, this one sends the employee id inside an
        // EmployeeIdRequest body.
        val idRequest = EmployeeIdRequest(employeeId)
        return apiService.addEmployeeToOrganization(idRequest, organizationId).toDomain()
    }

    override suspend fun deleteFromOrganization(employeeId: String, organizationId: String) : BaseResult {
        return apiService.deleteEmployee(employeeId, organizationId = organizationId).toDomain()
    }
}

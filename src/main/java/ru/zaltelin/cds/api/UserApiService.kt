/*
 * Declares the suspending calls the app makes for push tokens, profile, files, employees,
 * organizations, licenses, payments, clients, projects and documents, each returning a typed
 * response. Because every method is suspend, callers must invoke them from a coroutine or another
 * suspend function. Many changes return a shared BaseResponse, while reads return specific
 * response types or lists.
 */
package ru.zaltelin.cds.api

import android.net.Uri

import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.account.response.EmployeeDetailsResponse
import ru.zaltelin.cds.data.account.response.EmployeesResponse
import ru.zaltelin.cds.data.account.response.FileUploadResponse
import ru.zaltelin.cds.data.auth.PushToken
import ru.zaltelin.cds.data.client.model.InvitationByEmailRequest
import ru.zaltelin.cds.data.client.request.ClientRequest
import ru.zaltelin.cds.data.document.request.CreateFolder
import ru.zaltelin.cds.data.employee.request.AddEmployeeRequest
import ru.zaltelin.cds.data.employee.request.EmployeeIdRequest
import ru.zaltelin.cds.data.employee.request.EmployeeLicenseRequest
import ru.zaltelin.cds.data.employee.response.EmployeeSearchResponse
import ru.zaltelin.cds.data.licenses.request.CalculateLicenseRequest
import ru.zaltelin.cds.data.licenses.request.LicenseCalculateRequest
import ru.zaltelin.cds.data.licenses.request.PayLicenseRequest
import ru.zaltelin.cds.data.licenses.response.CalculateLicenseResponse
import ru.zaltelin.cds.data.licenses.response.LicenseAddonResponse
import ru.zaltelin.cds.data.licenses.response.LicenseCalculateResponse
import ru.zaltelin.cds.data.licenses.response.LicenseStatusResponse
import ru.zaltelin.cds.data.login.model.response.ClientDataResponse
import ru.zaltelin.cds.data.organization.request.OrganizationRequest
import ru.zaltelin.cds.data.organization.request.TypeAction
import ru.zaltelin.cds.data.organization.response.GetOrganizationResponse
import ru.zaltelin.cds.data.organization.response.OrganizationResponse
import ru.zaltelin.cds.data.payment.response.PaymentHistoryResponse
import ru.zaltelin.cds.data.profile.ProfileResponse
import ru.zaltelin.cds.data.profile.UpdateProfileRequest
import ru.zaltelin.cds.data.project.request.ProjectRequest
import ru.zaltelin.cds.data.project.response.ProjectResponse
import ru.zaltelin.cds.data.project.response.ProjectsApiResponse
import ru.zaltelin.cds.data.tariffplan.TariffPlanResponse
import ru.zaltelin.cds.repositories.UploadFile

interface UserApiService {

    @Throws(ApiException::class)
    suspend fun sendPushToken(token: PushToken): BaseResponse

    suspend fun request(): BaseResponse

    suspend fun saveProfile(request: UpdateProfileRequest): ProfileResponse

    suspend fun uploadFile(file: UploadFile): FileUploadResponse

    /**
     * Both the argument and the result are Android Uri values, so callers get a reference to the
     * downloaded content rather than its bytes.
     */
    suspend fun downloadFile(fileUri: Uri): Uri

    suspend fun getEmployees(): List<EmployeesResponse>

    suspend fun getEmployee(id: String): EmployeeDetailsResponse

    /**
     * The employee and organization ids are both needed, so the removal is scoped to one
     * organization.
     */
    suspend fun deleteEmployee(employeeId: String, organizationId: String): BaseResponse

    /**
     * The license change travels in the request body, while the target employee is given as a
     * separate id.
     */
    suspend fun editEmployee(licenseType: EmployeeLicenseRequest, employeeId: String): BaseResponse

    suspend fun addOrganization(request: OrganizationRequest): OrganizationResponse

    /**
     * The same OrganizationRequest type used by addOrganization is reused here, with the
     * organization id given separately.
     */
    suspend fun editOrganization(
        request: OrganizationRequest,
        organizationId: String,
    ): BaseResponse

    /**
     * inn is nullable, so callers may call this without an inn value.
     */
    suspend fun getOrganizations(inn: String?): List<GetOrganizationResponse>

    suspend fun deleteOrganization(id: String): BaseResponse

    suspend fun addEmployeeToOrganization(
        employeeIdRequest: EmployeeIdRequest,
        organizationId: String,
    ): BaseResponse

    /**
     * connectTo and disconnectFrom share the same signature, and the kind of action is chosen by
     * the TypeAction argument.
     */
    suspend fun connectTo(
        id: String,
        employee: String,
        typeAction: TypeAction,
    ): BaseResponse

    suspend fun approveConnectionRequest(employeeId: String, organizationId: String): BaseResponse

    suspend fun cancelConnectionRequest(employeeId: String, organizationId: String): BaseResponse

    suspend fun transferOrganizationRequest(employeeId: String, organizationId: String): BaseResponse


    suspend fun disconnectFrom(
        id: String,
        employee: String,
        typeAction: TypeAction,
    ): BaseResponse

    suspend fun getOrganization(
        id: String,
    ): GetOrganizationResponse


    suspend fun sendInvitation(
        invitationByEmailRequest: InvitationByEmailRequest
    ): BaseResponse

    /**
     * addLicense, processPayment and payLicense all return LicenseAddonResponse, though each takes
     * a different request type.
     */
    suspend fun addLicense(
        license: LicenseCalculateRequest
    ): LicenseAddonResponse

    suspend fun getLicense(): LicenseStatusResponse

    suspend fun getPlans(): List<TariffPlanResponse>

    suspend fun getHistory(): List<PaymentHistoryResponse>

    suspend fun processPayment(
        license: CalculateLicenseRequest
    ): LicenseAddonResponse

    /**
     * This takes LicenseCalculateRequest and returns LicenseCalculateResponse, whereas
     * calculateLicense uses the CalculateLicenseRequest and CalculateLicenseResponse pair.
     */
    suspend fun calculateLicenseConstructor(
        license: LicenseCalculateRequest
    ): LicenseCalculateResponse

    suspend fun calculateLicense(
        license: CalculateLicenseRequest
    ): CalculateLicenseResponse

    suspend fun payLicense(
        payLicense: PayLicenseRequest
    ): LicenseAddonResponse

    suspend fun addEmployee(
        addEmployeeRequest: AddEmployeeRequest
    ): BaseResponse

    suspend fun searchEmployeeByName(
        name: String
    ): List<EmployeeSearchResponse>

    suspend fun changeCurrentClient(
        clientRequest: ClientRequest
    ): BaseResponse

    suspend fun currentClient(): ClientDataResponse

    suspend fun addProject(
        project: ProjectRequest
    ): BaseResponse

    suspend fun editProject(
        project: ProjectRequest,
        id: String
    ): BaseResponse

    /**
     * getProject is overloaded: this form takes no arguments and returns ProjectsApiResponse, and
     * the form taking an id returns a single ProjectResponse.
     */
    suspend fun getProject(): ProjectsApiResponse

    suspend fun getProjects(): List<ProjectResponse>

    suspend fun getProject(
        id: String
    ): ProjectResponse


    /**
     * Unlike most methods, the ids here are Int rather than String; the three ids locate the
     * target, and the CreateFolder value is sent as the body.
     */
    @Throws(ApiException::class)
    suspend fun createFolder(
        projectId: Int,
        structureId: Int,
        documentId: Int,
        folder: CreateFolder
    ): BaseResponse

    /**
     * This takes the same three Int ids as createFolder but has no body, so the ids alone select
     * the document to delete.
     */
    @Throws(ApiException::class)
    suspend fun deleteDocument(
        projectId: Int,
        structureId: Int,
        documentId: Int,
    ): BaseResponse

}

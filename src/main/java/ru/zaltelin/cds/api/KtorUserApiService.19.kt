package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.client.model.InvitationByEmailRequest
import ru.zaltelin.cds.data.document.request.CreateFolder

class KtorUserApiService : BaseApiService(), UserApiService {
    companion object

    override suspend fun sendInvitation(invitationByEmailRequest: InvitationByEmailRequest): BaseResponse {
        Log.d("UserApiService", "sendInvitation")
        val response = try {
            getClient().post("invite") {
                commonRequest()
                setBody(invitationByEmailRequest)
            }
        } catch (e: Exception) {
            Log.e("UserApiService", "❌ Network error [sendInvitation]", e)
            // Transport failures are only logged and rethrown unchanged, so callers get the
            // original exception, not an ApiException.
            throw e
        }
        Log.d("UserApiService", "sendInvitation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // When parseError yields null, an error is built from the status alone, so a 404 gives
            // code "404" and message "HTTP 404".
            val err = parseError(response) ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e("UserApiService", "API error [sendInvitation]: ${err.message}")
            throw ApiException(err)
        }
        // The body is decoded only after a 2xx status, since any other status has already thrown.
        return response.body<BaseResponse>().also { Log.d("UserApiService", "Success [sendInvitation]") }
    }

    @Throws(ApiException::class)
    override suspend fun createFolder(projectId: Int, structureId: Int, documentId: Int, folder: CreateFolder): BaseResponse {
        Log.d("UserApiService", "createFolder")
        val response = try {
            // Each {name} placeholder becomes the number's decimal text, so projectId=5,
            // structureId=2, documentId=9 gives
            // "project/5/project-structure/2/project-document/9/create-folder".
            getClient().post("project/{projectId}/project-structure/{structureId}/project-document/{documentId}/create-folder".replace("{" + "projectId" + "}", "" + projectId).replace("{" + "structureId" + "}", "" + structureId).replace("{" + "documentId" + "}", "" + documentId)) {
                commonRequest()
                setBody(folder)
            }
        } catch (e: Exception) {
            Log.e("UserApiService", "❌ Network error [createFolder]", e)
            throw e
        }
        Log.d("UserApiService", "createFolder status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val err = parseError(response) ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e("UserApiService", "API error [createFolder]: ${err.message}")
            throw ApiException(err)
        }
        return response.body<BaseResponse>().also { Log.d("UserApiService", "Success [createFolder]") }
    }

}

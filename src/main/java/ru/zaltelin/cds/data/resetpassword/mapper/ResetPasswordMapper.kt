/*
 * Maps the password-reset flow between layers: domain reset data becomes the serializable request
 * body, and a generic BaseResponse becomes a domain BaseResult built from its id and message.
 */
package ru.zaltelin.cds.data.resetpassword.mapper

import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.resetpassword.model.ResetPasswordRequest
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.resetpassword.ResetPasswordData

fun ResetPasswordData.toRequest(): ResetPasswordRequest {
    return ResetPasswordRequest(
        password = this.password,
        token = this.token
    )
}

fun BaseResponse.toDomain(): BaseResult {
    return BaseResult(this.id, this.message)
}

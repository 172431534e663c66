/*
 * Converts domain forgot-password data into a request, and a data-layer base response into a
 * domain result.
 */
package ru.zaltelin.cds.data.forgotpassword.mapper

import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.forgotpassword.model.request.ForgotPasswordRequest
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.forgotpassword.ForgotPasswordData

fun ForgotPasswordData.toRequest() =
    ForgotPasswordRequest(
        email = this.email
    )

/**
 * Arguments are positional, so their order must follow the BaseResult constructor.
 */
fun BaseResponse.toDomain() =
    BaseResult(
        this.id,
        this.message
    )

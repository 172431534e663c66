/*
 * Converts between email-verification domain types and network models: verification data becomes a
 * code-verify request, and a verification response becomes a domain success result.
 */
package ru.zaltelin.cds.data.registration.mapper

import ru.zaltelin.cds.data.emailverification.model.request.AuthCodeVerifyRequest
import ru.zaltelin.cds.data.login.mapper.toDomain
import ru.zaltelin.cds.data.registration.model.response.EmailVerificationResponse
import ru.zaltelin.cds.domain.model.emailverification.SuccessVerificationResult
import ru.zaltelin.cds.domain.model.emailverification.VerificationData

fun VerificationData.toRequest(): AuthCodeVerifyRequest =
    AuthCodeVerifyRequest(
        session = session,
        code = code
    )

fun EmailVerificationResponse.toDomain(): SuccessVerificationResult =
    SuccessVerificationResult(
        token = token,
        email = client.email,
        firstName = client.firstName,
        lastName = client.lastName,
        middleName = client.middleName,
        client = client.toDomain()
    )

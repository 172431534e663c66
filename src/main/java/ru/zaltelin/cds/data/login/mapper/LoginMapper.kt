/*
 * Converts between login domain models and the network models: credentials become a request, and
 * login, code-resend and client payloads become domain results, with the client mapping reused by
 * the login mapping.
 */
package ru.zaltelin.cds.data.login.mapper

import ru.zaltelin.cds.data.licenses.mapper.toDomain
import ru.zaltelin.cds.data.login.model.request.LoginRequest
import ru.zaltelin.cds.data.login.model.response.ClientDataResponse
import ru.zaltelin.cds.data.login.model.response.LoginResponse
import ru.zaltelin.cds.data.organization.mapper.toDomain
import ru.zaltelin.cds.data.registration.model.response.VerifyCodeResponse
import ru.zaltelin.cds.domain.model.login.Client
import ru.zaltelin.cds.domain.model.login.LoginData
import ru.zaltelin.cds.domain.model.login.LoginResult
import ru.zaltelin.cds.domain.model.registration.ResendCodeResult

/**
 * Copies both credentials unchanged, without trimming or validation.
 */
fun LoginData.toRequest(): LoginRequest = LoginRequest(
    email = email,
    password = password,
)

/**
 * A missing client gives a null client instead of failing.
 */
fun LoginResponse.toDomain(): LoginResult = LoginResult(
    session = session,
    token = token,
    client = client?.toDomain(),
    twoFactorMethod = twoFactorMethod,
)

/**
 * A verify-code response also serves as the resend result; session, message and timestamp carry
 * over.
 */
fun VerifyCodeResponse.toDomain(): ResendCodeResult = ResendCodeResult(
    session = session,
    message = message,
    timestamp = timestamp
)

/**
 * Trims names, so " Ann " becomes "Ann"; a null middle name or license stays null, and
 * organizations map one by one.
 */
fun ClientDataResponse.toDomain(): Client = Client(
    id = id,
    firstName = firstName.trim(),
    lastName = lastName.trim(),
    middleName = middleName?.trim(),
    phone = phone,
    email = email,
    avatar = avatar,
    coreId = coreId,
    coreUrl = coreUrl,
    createdAt = createdAt,
    selectedOrganization = selectedOrganization,
    organizations = organizations.map { it.toDomain() },
    license = license?.toDomain()
)

/*
 * Maps registration data to its network request, and maps the registration response back to a
 * domain result that holds the session and its expiry.
 */
package ru.zaltelin.cds.data.registration.mapper

import ru.zaltelin.cds.data.registration.model.request.RegistrationRequest
import ru.zaltelin.cds.data.registration.model.response.RegistrationResponse
import ru.zaltelin.cds.domain.model.registration.RegisterData
import ru.zaltelin.cds.domain.model.registration.RegisterResult

/**
 * The domain phoneNumber is sent under the request's phone field, while the other fields keep
 * their names.
 */
fun RegisterData.toRequest(): RegistrationRequest =
    RegistrationRequest(
        email = email,
        firstName = firstName,
        lastName = lastName,
        middleName = middleName,
        password = password,
        phone = phoneNumber
    )

fun RegistrationResponse.toDomain(): RegisterResult =
    RegisterResult(session = session, expiresAt = expiresAt)

/*
 * Carries a successful verification's token and email; name parts and client default to null.
 */
package ru.zaltelin.cds.domain.model.emailverification

import ru.zaltelin.cds.domain.model.login.Client

data class SuccessVerificationResult(
    val token: String,
    val email: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val middleName: String? = null,
    val client: Client? = null
)

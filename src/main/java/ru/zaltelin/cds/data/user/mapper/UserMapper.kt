/*
 * Builds a UserEntity from a login Client and an optional token, joining the name parts into one
 * display name.
 */
package ru.zaltelin.cds.data.user.mapper

import ru.zaltelin.cds.domain.model.login.Client
import ru.zaltelin.cds.entities.UserEntity

object UserMapper {
    /**
     * Конвертирует `Client` в `UserEntity`.
     */
    fun toUserEntity(client: Client, token: String?): UserEntity {
        // Blank parts are skipped, and a space goes only between kept parts: first "A", blank last
        // and middle "C" give "A C".
        val displayName = buildString {
            if (client.firstName.isNotBlank()) append(client.firstName)
            if (client.lastName.isNotBlank()) {
                if (isNotEmpty()) append(" ")
                append(client.lastName)
            }
            if (!client.middleName.isNullOrBlank()) {
                if (isNotEmpty()) append(" ")
                append(client.middleName)
            }
        }.trim()

        return UserEntity().apply {
            id = client.coreId
            name = displayName
            email = client.email
            avatar = client.avatar
            phone = client.phone
            // A null organization or token is stored as an empty string.
            organization = client.selectedOrganization ?: ""
            sector = ""
            accessToken = token ?: ""
            isCounterparty = false
        }
    }
}

/*
 * Implements demo access by making one parameterless call to the user API and mapping its reply
 * into a BaseResult.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.data.resetpassword.mapper.toDomain
import ru.zaltelin.cds.domain.model.BaseResult

class DemoAccessRepositoryImpl(
    private val apiService: UserApiService
) : DemoAccessRepository {
    override suspend fun request(): BaseResult {
        return apiService.request().toDomain()
    }
}

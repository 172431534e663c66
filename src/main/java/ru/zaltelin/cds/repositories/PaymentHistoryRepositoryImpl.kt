package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.data.payment.mapper.toDomain
import ru.zaltelin.cds.domain.model.payment.Payment

class PaymentHistoryRepositoryImpl(
    private val apiService: UserApiService
) : PaymentHistoryRepository {
    override suspend fun getHistory(): List<Payment> =
        apiService.getHistory().toDomain()

}

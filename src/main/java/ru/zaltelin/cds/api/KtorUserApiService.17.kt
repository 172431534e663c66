package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.payment.response.PaymentHistoryResponse
import ru.zaltelin.cds.data.tariffplan.TariffPlanResponse

class KtorUserApiService(
) : BaseApiService(), UserApiService {

    override suspend fun getHistory(): List<PaymentHistoryResponse> {
        Log.d(TAG, "GET history payments")

        // Failures are logged and then rethrown unchanged, so callers still see the original
        // exception, including coroutine cancellation.
        val response = try {
            getClient().get("payments") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [GET history payments]", e)
            throw e
        }

        Log.d(TAG, "GET history payments status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // If the error body cannot be parsed, a fallback is built from the status alone. For
            // example, 503 gives code "503" and message "HTTP 503".
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(), "http_error", "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [GET history payments]: ${error.message}")
            throw ApiException(error)
        }

        // This is decoded only after a 2xx status. A body that does not match the list type throws
        // here without being logged.
        val success = response.body<List<PaymentHistoryResponse>>()
        Log.d(TAG, "Success [GET history payments]")
        return success
    }

    override suspend fun getPlans(): List<TariffPlanResponse> {
        Log.d(TAG, "GET tariff plans")

        val response = try {
            getClient().get("tariff-plans") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [GET tariff plans]", e)
            throw e
        }

        Log.d(TAG, "GET tariff plans status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // Uses the same status-only fallback as getHistory.
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(), "http_error", "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [GET tariff plans]: ${error.message}")
            throw ApiException(error)
        }

        val plans = response.body<List<TariffPlanResponse>>()
        Log.d(TAG, "Success [GET tariff plans]")
        return plans
    }

    companion object {
        const val TAG = "UserApiService"
    }
}

/*
 * Loads analytics reports from AnalyticsRepository and wraps each outcome as a Kotlin Result
 * inside a cold Flow. Both public methods build the same request entity from the date range and
 * structure id. They pick a repository call by report type and by whether the main pane is shown,
 * suspend on its reactive result, and then either map the response through
 * ReportConsolidatedFactory or turn the API errors into an AnalyticsException. Exceptions thrown
 * upstream, including failed require checks and unsupported report types, are emitted as failures,
 * and all of it runs on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.analytics

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.analytics.RatingNotes
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity
import ru.zaltelin.cds.entities.analytics.ReportTypeView
import ru.zaltelin.cds.entities.api.ReportConsolidatedApiEntity
import ru.zaltelin.cds.factories.analytics.ReportConsolidatedFactory
import ru.zaltelin.cds.factories.api.ReportConsolidatedApiFactory
import ru.zaltelin.cds.repositories.AnalyticsRepository

class AnalyticsUseCase(
    private val analyticsRepository: AnalyticsRepository,
    private val dispatcher: CoroutineDispatcher
) {

    // Сводный отчет
    fun getConsolidatedReport(
        projectId: Int?, // Null для главной панели
        dateStart: String,
        dateEnd: String,
        structureId: String?,
        reportType: ReportTypeView.ReportType,
        isMainPane: Boolean
    ): Flow<Result<ReportConsolidatedEntity>> = flow {
        val apiEntity = createApiEntity(dateStart, dateEnd, structureId)
        // Only STATISTIC is accepted; the main pane uses the project-independent common endpoint,
        // any other pane the per-project one.
        val apiResult = when (reportType) {
            ReportTypeView.ReportType.STATISTIC -> {
                if (isMainPane) {
                    analyticsRepository.getCommonAnalytics(apiEntity)
                } else {
                    // A null projectId throws IllegalArgumentException here, which the catch below
                    // turns into a failed Result instead of an exception reaching the collector.
                    require(projectId != null) { "Project ID is required for non-main pane" }
                    analyticsRepository.getReportConsolidated(projectId, apiEntity)
                }
            }
            else -> throw IllegalArgumentException("Invalid report type for consolidated report: $reportType")
        }.await()
        if (apiResult.isSuccess()) {
            emit(Result.success(ReportConsolidatedFactory.createFromJson(apiResult.data)))
        } else {
            // Errors are joined with the default comma-and-space separator, e.g. ["a", "b"]
            // becomes "a, b"; null errors fall back to the fixed message.
            emit(Result.failure(AnalyticsException(message = apiResult.errors?.joinToString() ?: "Unknown API error")))
        }
    }.catch { e: Throwable ->
        emit(Result.failure(e))
    }.flowOn(dispatcher)

    // Рейтинг система
    fun getRatingReport(
        projectId: Int?, // Null для главной панели
        dateStart: String,
        dateEnd: String,
        structureId: String? = null,
        reportType: ReportTypeView.ReportType,
        isMainPane: Boolean
    ): Flow<Result<Pair<List<RatingNotes>, String>>> = flow {
        val apiEntity = createApiEntity(dateStart, dateEnd, structureId)
        val apiResult = when (reportType) {
            ReportTypeView.ReportType.AUTHOR -> {
                if (isMainPane) {
                    analyticsRepository.getAnalyticsAllNotes(apiEntity)
                } else {
                    require(projectId != null) { "Project ID is required for non-main pane" }
                    analyticsRepository.getCommonAnalyticsAllNotes(projectId, apiEntity)
                }
            }
            ReportTypeView.ReportType.EXECUTOR -> {
                if (isMainPane) {
                    analyticsRepository.getAnalyticsReopenNotes(apiEntity)
                } else {
                    require(projectId != null) { "Project ID is required for non-main pane" }
                    analyticsRepository.getCommonAnalyticsReopenNotes(projectId, apiEntity)
                }
            }
            // Unlike AUTHOR and EXECUTOR, this branch ignores isMainPane and always needs a
            // projectId, so a main-pane request without one ends as a failure.
            ReportTypeView.ReportType.EXECUTOR_ORG -> {
                require(projectId != null) { "Project ID is required for non-main pane" }
                analyticsRepository.getCommonAnalyticsOrgNotes(projectId, apiEntity)
            }
            else -> throw IllegalArgumentException("Invalid report type for rating report: $reportType")
        }.await()
        if (apiResult.isSuccess()) {
            val ratingNotes = ReportConsolidatedFactory.createRatingNotesFromJson(apiResult.data)
            // If reportTitle is missing or not a primitive, this line throws and the catch emits a
            // failure even though the API call succeeded.
            val reportTitle = apiResult.data.getAsJsonPrimitive("reportTitle").asString
            emit(Result.success(Pair(ratingNotes, reportTitle)))
        } else {
            emit(Result.failure(AnalyticsException(message = apiResult.errors?.joinToString() ?: "Unknown API error")))
        }
    }.catch { e: Throwable ->
        emit(Result.failure(e))
    }.flowOn(dispatcher)

    /**
     * Both report methods share this single construction path for the request entity.
     */
    private fun createApiEntity(
        dateStart: String,
        dateEnd: String,
        structureId: String?
    ): ReportConsolidatedApiEntity = ReportConsolidatedApiFactory.create(dateStart, dateEnd, structureId)
}

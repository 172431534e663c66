/*
 * Forwards analytics and report requests to the API service and returns each Single unchanged,
 * with no local database use. The first four methods take a project id plus a filter entity. The
 * last three send the filter entity alone.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.api.ReportConsolidatedApiEntity;

public class AnalyticsRepository extends BaseRepository {
    public AnalyticsRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<ApiResultObject> getReportConsolidated(
            int projectId,
            ReportConsolidatedApiEntity reportConsolidatedApiEntity
    ) {
        return apiService.getReportConsolidated(projectId, reportConsolidatedApiEntity);
    }

    /**
     * The method name and the service call differ here: this goes to the project rating endpoint
     * for all notes.
     */
    public Single<ApiResultObject> getCommonAnalyticsAllNotes(
            int projectId,
            ReportConsolidatedApiEntity reportConsolidatedApiEntity
    ) {
        return apiService.getReportProjectRatingAllNotes(projectId, reportConsolidatedApiEntity);
    }

    /**
     * Same pattern as above, but it targets the project rating endpoint restricted to organisation
     * notes.
     */
    public Single<ApiResultObject> getCommonAnalyticsOrgNotes(
            int projectId,
            ReportConsolidatedApiEntity reportConsolidatedApiEntity
    ) {
        return apiService.getReportProjectRatingOrgNotes(projectId, reportConsolidatedApiEntity);
    }

    public Single<ApiResultObject> getCommonAnalyticsReopenNotes(
            int projectId,
            ReportConsolidatedApiEntity reportConsolidatedApiEntity
    ) {
        return apiService.getReportProjectReopenNotes(projectId, reportConsolidatedApiEntity);
    }

    /**
     * This unscoped method calls the service's common-analytics all-notes endpoint, so the naming
     * is reversed compared with getCommonAnalyticsAllNotes above.
     */
    public Single<ApiResultObject> getAnalyticsAllNotes(
            ReportConsolidatedApiEntity reportConsolidatedApiEntity
    ) {
        return apiService.getCommonAnalyticsAllNotes(reportConsolidatedApiEntity);
    }

    public Single<ApiResultObject> getAnalyticsReopenNotes(
            ReportConsolidatedApiEntity reportConsolidatedApiEntity
    ) {
        return apiService.getCommonAnalyticsReopenNotes(reportConsolidatedApiEntity);
    }

    public Single<ApiResultObject> getCommonAnalytics(
            ReportConsolidatedApiEntity reportConsolidatedApiEntity
    ) {
        return apiService.getCommonAnalytics(reportConsolidatedApiEntity);
    }
}

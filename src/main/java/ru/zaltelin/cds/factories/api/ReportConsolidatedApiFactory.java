/*
 * Builds consolidated report requests, either with only an end date or with a start date, an end
 * date and a structure id, all passed as strings.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.ReportConsolidatedApiEntity;

public class ReportConsolidatedApiFactory {

    /**
     * Only date_end is set here; date_start and currentStructureId keep whatever value the entity
     * gives them by default.
     */
    public static ReportConsolidatedApiEntity create(String date_end) {
        ReportConsolidatedApiEntity reportConsolidatedApiEntity = new ReportConsolidatedApiEntity();

        reportConsolidatedApiEntity.date_end = date_end;

        return reportConsolidatedApiEntity;
    }

    public static ReportConsolidatedApiEntity create(String date_start, String date_end, String currentStructureId) {
        ReportConsolidatedApiEntity reportConsolidatedApiEntity = new ReportConsolidatedApiEntity();

        reportConsolidatedApiEntity.date_start = date_start;
        reportConsolidatedApiEntity.date_end = date_end;
        reportConsolidatedApiEntity.currentStructureId = currentStructureId;

        return reportConsolidatedApiEntity;
    }
}

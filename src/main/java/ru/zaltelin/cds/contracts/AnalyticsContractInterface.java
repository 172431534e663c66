/*
 * Pairs a view that receives a consolidated report or a titled list of rated notes with a
 * presenter that requests a consolidated report for a date range and report type; both inherit the
 * base error and destroy hooks.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.analytics.RatingNotes;
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity;
import ru.zaltelin.cds.entities.analytics.ReportTypeView;

public interface AnalyticsContractInterface {

    interface View extends BaseViewContractInterface {
        void onSuccessGetReportConsolidated(ReportConsolidatedEntity reportConsolidatedEntity);

        void onSuccessReportNotes(List<RatingNotes> ratingNotesList, String title);
    }

    interface Presenter extends BasePresenterContractInterface {
        void getReportConsolidated(String startDate, String endDate, ReportTypeView.ReportType type);
    }
}

/*
 * Loads one of three analytics reports and hands the parsed result back to the view.
 * getReportConsolidated builds the request body from the dates and report type, then passes it to
 * one private loader per type. Each loader picks a repository call based on isMainPane, runs it on
 * the io scheduler, and delivers either the result or an error message to the view on the Android
 * main thread. projectId is sent only on the non-main-pane branch of each loader. Every
 * subscription is added to the inherited compositeDisposable, so disposing it drops pending
 * callbacks.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.contracts.AnalyticsContractInterface;
import ru.zaltelin.cds.entities.analytics.RatingNotes;
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity;
import ru.zaltelin.cds.entities.analytics.ReportTypeView;
import ru.zaltelin.cds.entities.api.ReportConsolidatedApiEntity;
import ru.zaltelin.cds.factories.analytics.ReportConsolidatedFactory;
import ru.zaltelin.cds.factories.api.ReportConsolidatedApiFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.AnalyticsRepository;

public class AnalyticsPresenter extends BasePresenter implements AnalyticsContractInterface.Presenter{

    /**
     * Receives every outcome: a parsed consolidated report, a notes list with its title, or an
     * error string through onFailed.
     */
    private final AnalyticsContractInterface.View view;

    private final AnalyticsRepository analyticsRepository;

    /**
     * Sent only with the non-main-pane requests; the main-pane branches do not use it.
     */
    private final int projectId;
    /**
     * Fixed at construction; in every loader it decides which of the two repository methods is
     * called.
     */
    private final boolean isMainPane;

    /**
     * apiService and db are inherited from BasePresenter and are read only after super(context)
     * has run.
     */
    public AnalyticsPresenter(Context context, AnalyticsContractInterface.View view, int projectId, boolean isMainPane) {
        super(context);
        this.view = view;

        this.analyticsRepository = new AnalyticsRepository(apiService, db);

        this.projectId = projectId;

        this.isMainPane = isMainPane;
    }

    /**
     * The request body depends on the type. AUTHOR reports send only date_start, so date_end is
     * dropped, while the other types send both dates with a null third argument. For example,
     * (start, end, EXECUTOR) builds create(start, end, null) and then calls
     * getAnalyticsReopenNotes. A null reportType passes the AUTHOR comparison but throws
     * NullPointerException at the switch.
     */
    @Override
    public void getReportConsolidated(String date_start, String date_end, ReportTypeView.ReportType reportType) {
        ReportConsolidatedApiEntity reportConsolidatedApiEntity;

        if(reportType == ReportTypeView.ReportType.AUTHOR)
            reportConsolidatedApiEntity = ReportConsolidatedApiFactory.create(date_start);
        else
            reportConsolidatedApiEntity = ReportConsolidatedApiFactory.create(date_start, date_end, null);

        // Each listed type goes to exactly one loader; a type with no case here makes no request
        // and gets no callback.
        switch (reportType){
            case STATISTIC:
                getAnalytics(reportConsolidatedApiEntity);
                break;
            case AUTHOR:
                getAnalyticsAllNotes(reportConsolidatedApiEntity);
                break;
            case EXECUTOR:
                getAnalyticsReopenNotes(reportConsolidatedApiEntity);
                break;
        }
    }

    /**
     * The main pane requests the common analytics without a project; otherwise the consolidated
     * report for projectId is requested. Both are parsed into a ReportConsolidatedEntity for
     * onSuccessGetReportConsolidated.
     */
    private void getAnalytics(ReportConsolidatedApiEntity reportConsolidatedApiEntity) {

        Single<ApiResultObject> single;

        if(isMainPane){
            single = analyticsRepository.getCommonAnalytics(reportConsolidatedApiEntity);
        } else {
            single = analyticsRepository.getReportConsolidated(projectId, reportConsolidatedApiEntity);
        }

        // Requests run on the io scheduler and callbacks on the main thread, so the view can be
        // called directly inside them.
        compositeDisposable.add(
                single
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                object -> {
                                    // An unsuccessful API result reports getErrors, and a parse
                                    // exception is caught and reported with its message, so the
                                    // view hears of either failure.
                                    if(object.isSuccess()) {
                                        try {
                                            ReportConsolidatedEntity reportConsolidatedEntity = ReportConsolidatedFactory.createFromJson(object.getData());
                                            view.onSuccessGetReportConsolidated(reportConsolidatedEntity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            view.onFailed(e.getLocalizedMessage());
                                        }
                                    }
                                    else
                                        view.onFailed(object.getErrors());
                                },
                                error -> {
                                    // Transport or stream errors are sent to Crashlytics, printed,
                                    // and forwarded as the throwable's message, which can be null.
                                    CrashlyticsHelper.log(error);
                                    error.printStackTrace();
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * Here the main pane calls getAnalyticsAllNotes without a project, and the other pane calls
     * getCommonAnalyticsAllNotes with projectId. Both results are parsed as rating notes.
     */
    private void getAnalyticsAllNotes(ReportConsolidatedApiEntity reportConsolidatedApiEntity) {

        Single<ApiResultObject> single;

        if(isMainPane){
            single = analyticsRepository.getAnalyticsAllNotes(reportConsolidatedApiEntity);
        } else {
            single = analyticsRepository.getCommonAnalyticsAllNotes(projectId, reportConsolidatedApiEntity);
        }

        compositeDisposable.add(
                single
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                object -> {
                                    if(object.isSuccess()) {
                                        try {
                                            List<RatingNotes> ratingNotes = ReportConsolidatedFactory.createRatingNotesFromJson(object.getData());

                                            // If reportTitle is missing, getAsJsonPrimitive yields
                                            // null, and the resulting NullPointerException is
                                            // caught below and reported through onFailed.
                                            String title = object.getData().getAsJsonPrimitive("reportTitle").getAsString();


                                            view.onSuccessReportNotes(ratingNotes, title);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            view.onFailed(e.getLocalizedMessage());
                                        }
                                    }
                                    else
                                        view.onFailed(object.getErrors());
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    error.printStackTrace();
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * Same flow as the all-notes loader but against the reopen-notes endpoints. The success
     * payload has the same shape, a rating-notes list plus reportTitle, and goes to the same
     * onSuccessReportNotes callback.
     */
    private void getAnalyticsReopenNotes(ReportConsolidatedApiEntity reportConsolidatedApiEntity) {


        Single<ApiResultObject> single;

        if(isMainPane){
            single = analyticsRepository.getAnalyticsReopenNotes(reportConsolidatedApiEntity);
        } else {
            single = analyticsRepository.getCommonAnalyticsReopenNotes(projectId, reportConsolidatedApiEntity);
        }

        compositeDisposable.add(
                single
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                object -> {
                                    if(object.isSuccess()) {
                                        try {

                                            List<RatingNotes> ratingNotes = ReportConsolidatedFactory.createRatingNotesFromJson(object.getData());
                                            String title = object.getData().getAsJsonPrimitive("reportTitle").getAsString();

                                            view.onSuccessReportNotes(ratingNotes, title);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            view.onFailed(e.getLocalizedMessage());
                                        }
                                    }
                                    else
                                        view.onFailed(object.getErrors());
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    error.printStackTrace();
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }
}

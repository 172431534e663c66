/*
 * Fetches a notes report for a structure version and downloads files, handing each result or error
 * to the view on the main thread. The repository is built with the app cache directory. Both
 * requests are added to the inherited compositeDisposable and run on the io scheduler.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.StructureId;
import ru.zaltelin.cds.contracts.ReportNotesContractInterface;
import ru.zaltelin.cds.entities.analytics.ReportNotesEntity;
import ru.zaltelin.cds.factories.analytics.ReportNotesFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ReportNotesRepository;

public class ReportNotesPresenter extends BasePresenter implements ReportNotesContractInterface.Presenter {

    private final ReportNotesContractInterface.View view;
    private final ReportNotesRepository reportNotesRepository;

    public ReportNotesPresenter(Context context, ReportNotesContractInterface.View view) {
        super(context);
        this.view = view;
        this.reportNotesRepository = new ReportNotesRepository(this.apiService, this.db, context.getCacheDir());
    }

    @Override
    public void getReportNotes(String versionStructure, StructureId structureId) {
        this.compositeDisposable.add(this.reportNotesRepository
                .getReportNotes(versionStructure, structureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> {
                    if (apiResult.isSuccess()) {
                        // Parsing runs on the main thread inside the success handler. A parse
                        // exception is therefore reported here with its localized message and
                        // never reaches the Rx error handler below.
                        try {
                            ReportNotesEntity reportNotesEntity = ReportNotesFactory.createFromJson(apiResult.getData());
                            this.view.onSuccessGetReport(reportNotesEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.view.onFailed(e.getLocalizedMessage());
                        }
                    } else {
                        this.view.onFailed(apiResult.getErrors());
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    throwable.printStackTrace();
                    // Unlike the other error paths, the Throwable itself is passed to onFailed
                    // here, not its message.
                    this.view.onFailed(throwable);
                })
        );
    }

    @Override
    public void downloadFile(String url, String filename) {
        this.compositeDisposable.add(this.reportNotesRepository
                .downloadFile(url, filename)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // The view is only checked for null, which covers a null view passed to the
                    // constructor; both outcomes are skipped silently in that case.
                    if (this.view != null) {
                        this.view.onSuccessDownload(file);
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    throwable.printStackTrace();
                    if (this.view != null) {
                        this.view.onFailed(throwable.getMessage());
                    }
                })
        );
    }

}

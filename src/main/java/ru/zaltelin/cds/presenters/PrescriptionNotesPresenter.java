/*
 * Loads report notes for prescriptions, fetches a value for a counterparty and changes note
 * statuses, all through PrescriptionNotesRepository. Each request runs on the io scheduler and is
 * answered on the main thread. Each method ends in either its success callback or onFailed. A
 * response that reports failure passes its errors to the view unchanged.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.contracts.PrescriptionNotesContractInterface;
import ru.zaltelin.cds.entities.ChangeStatusData;
import ru.zaltelin.cds.entities.analytics.ReportNotesEntity;
import ru.zaltelin.cds.entities.api.PrescriptionNotesApiEntity;
import ru.zaltelin.cds.factories.analytics.ReportNotesFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.PrescriptionNotesRepository;

public class PrescriptionNotesPresenter extends BasePresenter implements PrescriptionNotesContractInterface.Presenter {

    private final PrescriptionNotesContractInterface.View view;
    private final PrescriptionNotesRepository prescriptionNotesRepository;

    public PrescriptionNotesPresenter(Context context, PrescriptionNotesContractInterface.View view) {
        super(context);

        this.view = view;

        // Built from the inherited apiService and db.
        this.prescriptionNotesRepository = new PrescriptionNotesRepository(apiService, db);
    }

    @Override
    public void getPrescriptionNotes(final String url) {

        compositeDisposable.add(
                prescriptionNotesRepository.getPrescriptionNotes(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResult -> {

                            if (objectApiResult.isSuccess()) {

                                try {

                                    // Parsing happens on the main thread inside the success
                                    // callback. A parse failure is printed and shown to the user
                                    // but not sent to Crashlytics.
                                    ReportNotesEntity reportNotesEntity = ReportNotesFactory.createFromJson(objectApiResult.getData());

                                    view.onSuccessGetPrescription(reportNotesEntity);

                                } catch (Exception e) {

                                    e.printStackTrace();
                                    view.onFailed(e.getLocalizedMessage());
                                }

                            } else {

                                view.onFailed(objectApiResult.getErrors());
                            }

                        }, e -> {

                            CrashlyticsHelper.log(e);
                            e.printStackTrace();

                            // The throwable's message must match this text exactly; 414 is the
                            // HTTP status for a request URI that is too long. In that case the
                            // user sees a fixed message about exceeding the limit of 50 notes in
                            // prescriptions, instead of the raw text.
                            if ("HTTP 414 Request-URI Too Large".equals(e.getMessage())) {
                                view.onFailed("Превышен максимальный лимит замечаний в предписаниях. Не более 50");

                            } else {
                                view.onFailed(e.getMessage());

                            }
                        })
        );
    }

    @Override
    public void getPrescriptionNotesForCounterparty(int projectId, final PrescriptionNotesApiEntity data) {

        compositeDisposable.add(
                prescriptionNotesRepository.getPrescriptionNotesForCounterparty(projectId, data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResult -> {

                            if (objectApiResult.isSuccess()) {

                                // Only the first element of the array data is used, read as a
                                // string. An empty array makes get(0) throw, which RxJava passes
                                // to the error callback below.
                                view.onSuccessGetPrescriptionForCounterparty(objectApiResult.getArrayData().get(0).getAsString());
                            } else {

                                view.onFailed(objectApiResult.getErrors());
                            }

                        }, e -> {

                            CrashlyticsHelper.log(e);
                            e.printStackTrace();
                            view.onFailed(e.getMessage());
                        })
        );
    }

    @Override
    public void changeNotesStatus(String url, final PrescriptionNotesApiEntity data) {

        compositeDisposable.add(
                prescriptionNotesRepository.changeNotesStatus(url, data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResult -> {

                            if (objectApiResult.isSuccess()) {

                                // The data object is mapped with a fresh Gson onto
                                // ChangeStatusData, and only its message reaches the view.
                                Gson g = new Gson();
                                ChangeStatusData changeStatusData = g.fromJson(objectApiResult.getData(), ChangeStatusData.class);

                                view.onSuccessChangeNotesStatus(changeStatusData.getMessage());

                            } else {

                                view.onFailed(objectApiResult.getErrors());
                            }

                        }, e -> {

                            CrashlyticsHelper.log(e);
                            e.printStackTrace();
                            view.onFailed(e.getMessage());
                        })
        );
    }


}

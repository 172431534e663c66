/*
 * Lists documents for one project structure, identified by projectId and structureId. The server
 * path only stores results locally, while the local path hands its results to the view. A second,
 * view-less constructor leaves view null, so every view call is guarded. Transport and storage
 * errors on the server path are only logged, never shown.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.contracts.ProjectDocumentsContractInterface;
import ru.zaltelin.cds.entities.ProjectDocumentEntity;
import ru.zaltelin.cds.factories.ProjectDocumentFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ProjectDocumentsRepository;

public class ProjectDocumentsPresenter extends BasePresenter implements ProjectDocumentsContractInterface.Presenter {

    private final int projectId;
    private final int structureId;
    private final ProjectDocumentsRepository projectDocumentsRepository;
    /**
     * Not final because the second constructor leaves it null.
     */
    private ProjectDocumentsContractInterface.View view;

    public ProjectDocumentsPresenter(final Context context, ProjectDocumentsContractInterface.View view, final int projectId, final int structureId) {
        super(context);

        this.view = view;
        this.projectId = projectId;
        this.structureId = structureId;
        this.projectDocumentsRepository = new ProjectDocumentsRepository(apiService, db);
    }

    /**
     * Without a view, server results are still stored but nothing is shown and no failure is
     * reported.
     */
    public ProjectDocumentsPresenter(final Context context, final int projectId, final int structureId) {
        super(context);

        this.projectId = projectId;
        this.structureId = structureId;
        this.projectDocumentsRepository = new ProjectDocumentsRepository(apiService, db);
    }

    @Override
    public void getProjectDocumentsApi() {

        compositeDisposable.add(
                projectDocumentsRepository.getProjectDocumentsApi(projectId, structureId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResult -> {

                            if (objectApiResult.isSuccess()) {

                                // Parsed on the main thread, with each entity tagged with this
                                // presenter's project and structure ids. A parse exception is
                                // routed by RxJava to the error callback below.
                                List<ProjectDocumentEntity> projectDocumentEntity = ProjectDocumentFactory.createFromJson(objectApiResult.getData(), projectId, structureId);

                                // The fetch does not refresh the view; a later
                                // getProjectDocumentsLocal shows the stored result.
                                saveProjectDocuments(projectDocumentEntity);

                            } else {

                                if (view != null) {
                                    view.onFailed(objectApiResult.getErrors());
                                }
                            }

                        }, e -> {

                            // Recorded directly with FirebaseCrashlytics rather than through
                            // CrashlyticsHelper, and the view is not told.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        })
        );
    }

    @Override
    public void getProjectDocumentsLocal() {

        compositeDisposable.add(
                projectDocumentsRepository.getProjectDocumentsLocal(projectId, structureId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(projectDocuments -> {

                            if (view != null) {
                                view.onSuccessGetDocuments(projectDocuments);
                            }

                        }, e -> {

                            CrashlyticsHelper.log(e);
                            if (view != null) {
                                view.onFailed(e.getLocalizedMessage());
                            }
                        })
        );
    }

    @Override
    public void saveProjectDocuments(List<ProjectDocumentEntity> documentEntity) {

        // The success value is ignored, and errors are only logged.
        compositeDisposable.add(
                projectDocumentsRepository.saveProjectDocuments(documentEntity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success -> {

                        }, CrashlyticsHelper::log)
        );
    }
}

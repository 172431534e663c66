/*
 * Loads a project's details from local storage and passes them to the view. getProject skips id 0,
 * reads on the io scheduler, calls view.onSuccessGetProject on the main thread, and only logs
 * errors to Crashlytics.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.contracts.BaseProjectContract;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ProjectRepository;

public class BaseProjectPresenter extends BasePresenter implements BaseProjectContract.Presenter {

    private final BaseProjectContract.View view;


    private final ProjectRepository projectRepository;

    public BaseProjectPresenter(Context context, BaseProjectContract.View view) {
        super(context);

        this.view = view;

        this.projectRepository = new ProjectRepository(apiService, db);
    }

    @Override
    public void getProject(int projectId) {
        // Zero is treated as no project: nothing is loaded and the view gets no callback.
        if(projectId == 0) return;

        compositeDisposable.add(projectRepository.getProjectDetailsLocal(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onSuccessGetProject, CrashlyticsHelper::log));
    }
}

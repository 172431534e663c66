/*
 * Loads the project list for the current organization, preferring the local store and falling back
 * to the server, and keeps dictionary and Ntd data stored locally. An empty result from
 * getProjectsLocal calls getProjectsApi. A successful server response starts the dictionary and
 * Ntd downloads and passes the project array to saveProjects, which replaces the stored projects
 * and then shows them. Every subscription is added to the inherited compositeDisposable, runs on
 * the io scheduler and delivers results on the main thread. Errors are logged through
 * CrashlyticsHelper and passed to view.onFailed.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.contracts.ProjectsContractInterface;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.entities.DictionaryDetail;
import ru.zaltelin.cds.entities.NtdEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.factories.DictionaryFactory;
import ru.zaltelin.cds.factories.NtdFactory;
import ru.zaltelin.cds.factories.ProjectFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.helpers.TokenExpirationTransformer;
import ru.zaltelin.cds.helpers.TokenExpiredException;
import ru.zaltelin.cds.repositories.ProjectsRepository;
import ru.zaltelin.cds.repositories.UserRepository;
import ru.zaltelin.cds.services.UserService;

public class ProjectsPresenter extends BasePresenter implements ProjectsContractInterface.Presenter {

    private final ProjectsContractInterface.View view;
    private final ProjectsRepository projectsRepository;
    private final UserService userService;
    private final UserRepository userRepository;
    /**
     * Supplies the current organization id, which filters local reads and is written into each
     * saved project.
     */
    private final OrganizationSession organizationSession;

    public ProjectsPresenter(Context context, ProjectsContractInterface.View view, OrganizationSession organizationSession) {
        super(context);
        this.view = view;
        this.projectsRepository = new ProjectsRepository(apiService, db);
        this.userService = new UserService(context);
        this.userRepository = new UserRepository(apiService, db);
        this.organizationSession = organizationSession;
    }

    @Override
    public void getProjectsApi() {
        // The transformer is applied after subscribeOn, so whatever it adds to the stream also
        // runs on the io thread; the error handler below checks for TokenExpiredException.
        TokenExpirationTransformer<ApiResultArray> transformer = new TokenExpirationTransformer<>(userService, userRepository);
        compositeDisposable.add(projectsRepository
            .getProjectsApi()
            .subscribeOn(Schedulers.io())
            .compose(transformer)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(apiResult -> {
                if (apiResult.isSuccess()) {
                    // These calls are separate subscriptions that are not awaited, so projects can
                    // reach the view before the dictionary or Ntd data is saved, and a failure in
                    // either one reports onFailed on its own.
                    getDictionaryApi();
                    getNtdApi();
                    saveProjects(apiResult.getData());
                } else {
                    view.onFailed(apiResult.getErrors());
                }
            }, throwable -> {
                CrashlyticsHelper.log(throwable);
                // On token expiry the view gets onLogout and then onFailed with the message; other
                // errors get only onFailed.
                if (throwable instanceof TokenExpiredException) {
                    view.onLogout();
                }
                view.onFailed(throwable.getMessage());
            })
        );
    }

    @Override
    public void getProjectsLocal(boolean showArchive) {
        // The id may be null; this check guards only the debug log, and the same value, null
        // included, is passed to the repository below.
        if (this.organizationSession.getCurrentOrganizationId() != null){
            Log.d("PROJECTS",this.organizationSession.getCurrentOrganizationId().toString());
        }
        compositeDisposable
            .add(projectsRepository
                .getProjectsLocal(showArchive, this.organizationSession.getCurrentOrganizationId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(projects -> {
                    // An empty local list triggers a server fetch. That fetch ends in
                    // onSuccessGetProjects through saveProjects even if the server returns no
                    // projects, and getProjectsApi never calls back here, so the fallback cannot
                    // loop.
                    if (projects.isEmpty()) {
                        getProjectsApi();
                    } else {
                        view.onSuccessGetProjects(projects);
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                })
            );
    }

    @Override
    public void saveProjects(JsonArray jsonArray) {
        // This catch covers parsing in ProjectFactory and building the chain; failures inside the
        // asynchronous chain go to the subscribe error handler instead.
        try {
            List<ProjectEntity> projects = ProjectFactory.createFromJson(jsonArray);
            
            // Привязываем проекты к текущей организации
            String currentOrgId = organizationSession.getCurrentOrganizationId();
            
            // A null or empty id is stored as "0", so every saved project carries a non-empty
            // organization id.
            if (currentOrgId == null || currentOrgId.isEmpty()) {
                currentOrgId = "0";
            }
            
            for (ProjectEntity project : projects) {
                project.organizationId = currentOrgId;
            }
            
            // Удаление старых проектов (legacy + текущая организация), затем сохранение новых
            compositeDisposable.add(projectsRepository.deleteLegacyProjects()
                .andThen(projectsRepository.deleteByOrganizationId(currentOrgId))
                .flatMap(deletedCount -> projectsRepository.saveProjects(projects))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.onSuccessGetProjects(projects), throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable);
                })
            );
        } catch (Exception ex) {
            CrashlyticsHelper.log(ex);
            view.onFailed(ex.getMessage());
        }
    }

    @Override
    public void getDictionaryApi() {
        compositeDisposable.add(projectsRepository
            .getDictionaryApi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(apiResult -> {
                // Only a successful response is saved; API errors go to the view and nothing is
                // written.
                if (apiResult.isSuccess()) {
                    saveDictionary(apiResult.getData());
                } else {
                    view.onFailed(apiResult.getErrors());
                }
            }, throwable -> {
                CrashlyticsHelper.log(throwable);
                view.onFailed(throwable.getMessage());
            })
        );
    }

    @Override
    public void getDictionaryLocal() {
        compositeDisposable.add(projectsRepository
            .getDictionaryLocal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(dictionary -> {
                // Only a missing or empty local dictionary starts a download. A read error also
                // starts one, after logging. A non-empty dictionary reports nothing to the view.
                if (dictionary == null || dictionary.isEmpty()) getDictionaryApi();
            }, throwable -> {
                CrashlyticsHelper.log(throwable);
                getDictionaryApi();
            })
        );
    }

    @Override
    public void saveDictionary(JsonObject jsonObject) {
        try {
            // A parse failure in the factory is caught below and reported, so no save is
            // attempted.
            DictionaryDetail detail = DictionaryFactory.createDictionaryDetailFromJson(jsonObject);
            WeakReference<DictionaryDetail> dict = new WeakReference<>(detail);
            // Both getters run on the strongly held detail while the chain is built, before
            // dict.clear() below. Categories and work types are saved as one merged stream,
            // and an error in either reaches the handler below.
            compositeDisposable.add(projectsRepository
                .saveDictionary(detail.getCategories())
                .mergeWith(projectsRepository.saveWorkType(detail.getWorkTypes()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(longs -> {}, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                })
            );
            dict.clear();
        } catch (Exception ex) {
            CrashlyticsHelper.log(ex);
            view.onFailed(ex.getMessage());
        }
    }

    @Override
    public void getNtdApi() {
        compositeDisposable.add(projectsRepository
            .getNtdApi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(apiResult -> {
                if (apiResult.isSuccess()) {
                    // Parsing and saving the Ntd data happens in saveNtd, which reports its own
                    // failures.
                    saveNtd(apiResult.getData());
                } else {
                    view.onFailed(apiResult.getErrors());
                }
            }, throwable -> {
                CrashlyticsHelper.log(throwable);
                view.onFailed(throwable.getMessage());
            })
        );
    }

    @Override
    public void getNtdLocal() {
        compositeDisposable.add(projectsRepository
            .getNtdLocal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ntd -> {

            }, throwable -> {
                // A failed local read is logged and falls back to a server download.
                CrashlyticsHelper.log(throwable);
                getNtdApi();
            })
        );
    }

    @Override
    public void saveNtd(JsonObject jsonObject) {
        try {
            // A parse failure here is caught below before any save subscription exists.
            NtdEntity entity = NtdFactory.createFromJson(jsonObject);
            WeakReference<NtdEntity> ntd = new WeakReference<>(entity);
            // The strongly held entity is saved while the chain is built, before ntd.clear() below.
            compositeDisposable.add(projectsRepository
                .saveNtd(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {}, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                })
            );
            ntd.clear();
        } catch (Exception ex) {
            CrashlyticsHelper.log(ex);
            view.onFailed(ex.getMessage());
        }
    }

}

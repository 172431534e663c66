/*
 * Loads counterparty organizations for a remote-data view and a local-data view, and can copy the
 * server list into the local store. Each repository call runs on the io scheduler, delivers on the
 * Android main thread, and is added to compositeDisposable from BasePresenter. The constructor
 * used decides what happens: the context-only one makes getCounterpartyOrganizationsApi save
 * results locally, while the others pass results to whichever view was supplied. A failure goes to
 * viewApi first, and to viewLocal only when viewApi is null.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.contracts.CounterpartyOrganizationsContractInterface;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.factories.CounterpartyOrganizationFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.CounterpartyOrganizationsRepository;

public class CounterpartyOrganizationsPresenter extends BasePresenter implements CounterpartyOrganizationsContractInterface.Presenter {
    /**
     * Every constructor builds this from the inherited apiService and db.
     */
    private final CounterpartyOrganizationsRepository organizationsRepository;

    private CounterpartyOrganizationsContractInterface.ViewApi viewApi;
    private CounterpartyOrganizationsContractInterface.ViewLocal viewLocal;
    /**
     * Set only by the five-argument constructor. Otherwise projectId and structureId stay 0 and
     * are sent as 0 by getCounterpartyForFilterApi.
     */
    private int projectId;
    private int structureId;

    /**
     * When true, a successful server list is saved locally and not passed to viewApi. Only the
     * context-only constructor sets it.
     */
    private boolean needSaveOrganizations = false;

    /**
     * Sync-only construction with no views attached. A failed server response reaches no view, and
     * parse or save errors are only logged.
     */
    public CounterpartyOrganizationsPresenter(Context context) {
        super(context);
        this.organizationsRepository = new CounterpartyOrganizationsRepository(apiService, db);
        needSaveOrganizations = true;
    }

    /**
     * needSaveOrganizations stays false here, so fetched lists go to viewApi.
     */
    public CounterpartyOrganizationsPresenter(Context context, CounterpartyOrganizationsContractInterface.ViewApi viewApi, CounterpartyOrganizationsContractInterface.ViewLocal viewLocal, int projectId, int structureId) {
        super(context);
        this.viewApi = viewApi;
        this.viewLocal = viewLocal;
        this.organizationsRepository = new CounterpartyOrganizationsRepository(apiService, db);
        this.projectId = projectId;
        this.structureId = structureId;
    }

    /**
     * viewApi stays null, so every error branch falls through to viewLocal.
     */
    public CounterpartyOrganizationsPresenter(Context context, CounterpartyOrganizationsContractInterface.ViewLocal viewLocal) {
        super(context);
        this.viewLocal = viewLocal;
        this.organizationsRepository = new CounterpartyOrganizationsRepository(apiService, db);
    }

    @Override
    public void getCounterpartyOrganizationsApi() {
        compositeDisposable.add(organizationsRepository.getOrganizationsApi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(array -> {
                if (array.isSuccess()) {
                    if (needSaveOrganizations) {
                        // Parsing is inside the try, so a malformed payload is logged here and
                        // never reaches the error lambda. The save then runs as a separate
                        // subscription.
                        try {
                            saveCounterpartyOrganizationsLocal(CounterpartyOrganizationFactory.createFromJson(array.getData()));
                        } catch (Exception e) {
                            CrashlyticsHelper.log(e);
                            e.printStackTrace();
                        }
                    } else {
                        if (viewApi != null) {
                            viewApi.onGetCounterpartyApiDataSuccess(CounterpartyOrganizationFactory.createFromJson(array.getData()));
                        }
                    }
                } else {
                    if (viewApi != null) {
                        viewApi.onFailed(array.getErrors());
                    } else if (viewLocal != null) {
                        viewLocal.onFailed(array.getErrors());
                    }
                }
            }, e -> {
                // Transport or stream errors are logged, then the localized message goes to
                // viewApi, or to viewLocal when viewApi is null.
                CrashlyticsHelper.log(e);
                if (viewApi != null) {
                    viewApi.onFailed(e.getLocalizedMessage());
                } else if (viewLocal != null) {
                    viewLocal.onFailed(e.getLocalizedMessage());
                }
            })
        );
    }

    @Override
    public void getCounterpartyForFilterApi() {
        // Same flow as getCounterpartyOrganizationsApi, but the request is scoped by projectId and
        // structureId. This method never saves locally, whatever needSaveOrganizations holds.
        compositeDisposable.add(organizationsRepository.getCounterpartyForFilterApi(projectId, structureId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(array -> {
                if (array.isSuccess()) {
                    if (viewApi != null) {
                        viewApi.onGetCounterpartyApiDataSuccess(CounterpartyOrganizationFactory.createFromJson(array.getData()));
                    }
                } else {
                    if (viewApi != null) {
                        viewApi.onFailed(array.getErrors());
                    } else if (viewLocal != null) {
                        viewLocal.onFailed(array.getErrors());
                    }
                }
            }, e -> {
                CrashlyticsHelper.log(e);
                if (viewApi != null) {
                    viewApi.onFailed(e.getLocalizedMessage());
                } else if (viewLocal != null) {
                    viewLocal.onFailed(e.getLocalizedMessage());
                }
            })
        );
    }

    @Override
    public void getCounterpartyOrganizationsLocal() {
        compositeDisposable.add(organizationsRepository.getOrganizationsLocal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(counterpartyOrganizationEntities -> {
                // Sorts in place by title in natural String order, which is case-sensitive. For
                // example, "Zeta" comes before "alpha" because uppercase letters have lower code
                // points.
                counterpartyOrganizationEntities.sort((o1, o2) -> o1.title.compareTo(o2.title));
                viewLocal.onGetCounterpartyLocalDataSuccess(counterpartyOrganizationEntities);
            }, e -> {
                CrashlyticsHelper.log(e);
                e.printStackTrace();
            })
        );
    }

    @Override
    public void getUserOrganization(String userOrganization) {
        // Matching organizations are passed to viewLocal without sorting. Errors are only logged.
        compositeDisposable.add(organizationsRepository.getOrganizationByTitleLocal(userOrganization)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(counterpartyOrganizationEntities -> {
                        viewLocal.onGetCounterpartyLocalDataSuccess(counterpartyOrganizationEntities);
                    },
                    e -> {
                        CrashlyticsHelper.log(e);
                        e.printStackTrace();
                    })
        );
    }

    @Override
    public void saveCounterpartyOrganizationsLocal(List<CounterpartyEntity> organizationEntities) {
        // The success callback is empty, so a caller gets no signal when the save completes.
        compositeDisposable.add(organizationsRepository.saveOrganizationsLocal(organizationEntities)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(counterpartyOrganizationEntities -> {},
                    e -> {
                        CrashlyticsHelper.log(e);
                        e.printStackTrace();
                    })
        );
    }
}

/*
 * Fetches organizations from the server and either mirrors them into local storage or hands them
 * to a view; it also reads them back from local storage or from a per-project filter request.
 * Which behaviour applies depends on the constructor. The Context-only one turns on
 * needSaveOrganizations and sets no view. The ViewApi one adds a RolesPresenter and fixed project
 * and structure ids, and the ViewLocal one serves local and filter reads. saveOrganizationApi,
 * getOrganizationsLocal and getOrganizationsForFilter use viewApi, rolesPresenter or viewLocal
 * without null checks, so they need the matching constructor. Every request runs on the IO
 * scheduler and calls back on the main thread.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ru.zaltelin.cds.contracts.OrganizationsContractInterface;
import ru.zaltelin.cds.contracts.RolesContractInterface;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.OrganizationEntity;
import ru.zaltelin.cds.entities.api.OrganizationRoleApiEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.factories.OrganizationFactory;
import ru.zaltelin.cds.factories.api.OrganizationRoleApiFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.OrganizationsRepository;

public class OrganizationsPresenter extends BasePresenter implements OrganizationsContractInterface.Presenter {

    private OrganizationsContractInterface.ViewApi viewApi;
    private OrganizationsContractInterface.ViewLocal viewLocal;
    private final OrganizationsRepository organizationsRepository;
    private RolesPresenter rolesPresenter;
    /**
     * Both ids stay 0 unless the ViewApi constructor sets them; only saveOrganizationApi reads
     * them.
     */
    private int projectId, structureId = 0;
    /**
     * When true, a successful getOrganizationsApi result is written to local storage instead of
     * being shown on a view; only the Context-only constructor sets it.
     */
    private boolean needSaveOrganizations = false;

    public OrganizationsPresenter(Context context) {
        super(context);

        organizationsRepository = new OrganizationsRepository(apiService, db);

        this.needSaveOrganizations = true;
    }

    public OrganizationsPresenter(
            Context context,
            OrganizationsContractInterface.ViewApi view,
            int projectId,
            int structureId,
            Structure rootStructure,
            boolean isMainPane
    ) {
        super(context);

        this.viewApi = view;
        // The view must also implement RolesContractInterface.View, or this cast throws
        // ClassCastException.
        rolesPresenter = new RolesPresenter(context, (RolesContractInterface.View) view, projectId, structureId, rootStructure, isMainPane);

        organizationsRepository = new OrganizationsRepository(apiService, db);

        this.projectId = projectId;
        this.structureId = structureId;
    }

    public OrganizationsPresenter(Context context, OrganizationsContractInterface.ViewLocal viewLocal) {
        super(context);

        this.viewLocal = viewLocal;

        organizationsRepository = new OrganizationsRepository(apiService, db);
    }

    @Override
    public void getOrganizationsApi() {
        compositeDisposable.add(
                organizationsRepository.getOrganizationsApi()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultArray -> {
                            if (apiResultArray.isSuccess()) {
                                // In save mode the response is split by type: "organization"
                                // entries are stored as organizations, and "counterparty" entries
                                // are copied into CounterpartyEntity objects. Entries of any other
                                // type are dropped.
                                if (needSaveOrganizations) {
                                    // Any exception here, including a null type reaching equals,
                                    // is logged, and the remaining save and delete steps for this
                                    // response are skipped.
                                    try {
                                        List<OrganizationEntity> organizationEntities = OrganizationFactory.createFromJson(apiResultArray.getData());

                                        List<OrganizationEntity> organizationsEntity = new ArrayList<>();
                                        List<CounterpartyEntity> counterpartiesEntity = new ArrayList<>();

                                        organizationEntities.forEach(organizationEntity -> {
                                            if (organizationEntity.type.equals("organization")) {
                                                organizationsEntity.add(organizationEntity);
                                            } else if (organizationEntity.type.equals("counterparty")) {
                                                // Only id, title and type are copied; other
                                                // organization fields are not carried into the
                                                // counterparty record.
                                                CounterpartyEntity counterpartyEntity = new CounterpartyEntity();

                                                counterpartyEntity.id = organizationEntity.id;
                                                counterpartyEntity.title = organizationEntity.title;
                                                counterpartyEntity.type = organizationEntity.type;

                                                counterpartiesEntity.add(counterpartyEntity);
                                            }
                                        });

                                        // Each list is saved and then passed on to delete local
                                        // rows whose ids it does not contain.
                                        saveOrganizationsLocal(organizationsEntity);
                                        deleteOrganizationsLocalByIdsNotIn(organizationsEntity);

                                        saveCounterpartiesLocal(counterpartiesEntity);
                                        deleteCounterpartiesLocalByIdsNotIn(counterpartiesEntity);
                                    } catch (Exception e) {
                                        CrashlyticsHelper.log(e);
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (viewApi != null) {
                                        // Without save mode, the data is parsed by the
                                        // OrganizationFactory in the organizations package, not
                                        // the imported one used above, and it is shown only if a
                                        // ViewApi is set.
                                        viewApi.onGetDataSuccess(ru.zaltelin.cds.factories.organizations.OrganizationFactory.createFromJson(apiResultArray.getData()));
                                    }
                                }
                            } else {
                                // Failures go to viewApi when it is set, otherwise to viewLocal.
                                // In the Context-only mode neither is set, so server errors are
                                // dropped and only thrown errors reach Crashlytics.
                                if (viewApi != null) {
                                    viewApi.onFailed(apiResultArray.getErrors());
                                } else if (viewLocal != null) {
                                    viewLocal.onFailed(apiResultArray.getErrors());
                                }
                            }
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);

                            if (viewApi != null) {
                                viewApi.onFailed(throwable.getLocalizedMessage());
                            } else if (viewLocal != null) {
                                viewLocal.onFailed(throwable.getLocalizedMessage());
                            }
                        })
        );
    }

    @Override
    public void saveOrganizationApi(int organizationId, String roleName) {
        OrganizationRoleApiEntity requestEntity = OrganizationRoleApiFactory.create(organizationId, roleName);

        compositeDisposable.add(
                organizationsRepository.saveOrganizationApi(
                                projectId,
                                structureId,
                                requestEntity
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                            if (apiResultObject.isSuccess()) {
                                // A successful role save does not touch viewApi directly; roles
                                // are reloaded through RolesPresenter, which reports to the same
                                // view.
                                rolesPresenter.getRoles();
                            } else {
                                viewApi.onFailed(apiResultObject.getErrors());
                            }
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            viewApi.onFailed(throwable.getMessage());
                        })
        );
    }

    @Override
    public void getOrganizationsLocal() {
        compositeDisposable.add(
                organizationsRepository.getOrganizationsLocal()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(organizations -> {
                            // Passes on whatever the repository returns from local storage; errors
                            // are only logged and the view is not told.
                            viewLocal.onGetDataSuccess(organizations);
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            throwable.printStackTrace();
                        })
        );
    }

    @Override
    public void getOrganizationsForFilter(int projectId, int structureId) {
        compositeDisposable.add(
                organizationsRepository.getOrganizationsForFilter(projectId, structureId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultArray -> {
                            // The data is parsed only for a successful result.
                            if (!apiResultArray.isSuccess()) {
                                viewLocal.onFailed(apiResultArray.getErrors());
                                return;
                            }
                            List<OrganizationEntity> organizations = OrganizationFactory.createFromJson(apiResultArray.getData());

                            // Entries without a title fall back to their organization field, so an
                            // entry with a null title and organization "Main office" is shown as
                            // "Main office".
                            organizations.forEach(organization -> {
                                if (organization.title == null) {
                                    organization.title = organization.organization;
                                }
                            });

                            viewLocal.onGetDataSuccess(organizations);
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            throwable.printStackTrace();
                        })
        );
    }

    @Override
    public void saveOrganizationsLocal(List<OrganizationEntity> organizations) {
        compositeDisposable.add(
                organizationsRepository.saveOrganizationsLocal(organizations)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(organizations1 -> {
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            throwable.printStackTrace();
                        })
        );
    }

    public void deleteOrganizationsLocalByIdsNotIn(List<OrganizationEntity> organizations) {
        // The collected ids are the ones to keep: the repository is asked to delete local
        // organizations whose ids are not in this list.
        List<Integer> idsToDelete = organizations.stream()
                .map(OrganizationEntity::getId)
                .collect(Collectors.toList());

        // An empty list returns early instead of deleting, so a server response with no
        // organizations leaves every local organization in place.
        if (idsToDelete.isEmpty()) {
            Log.d("OrganizationDeletion", "No IDs to delete");
            return;
        }

        compositeDisposable.add(
                organizationsRepository.deleteOrganizationsLocalByIdsNotIn(idsToDelete)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                }, throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    throwable.printStackTrace();
                                }
                        )
        );
    }


    public void deleteCounterpartiesLocalByIdsNotIn(List<CounterpartyEntity> counterparties) {
        // As with organizations, the collected ids are the ones to keep, passed to a delete of
        // local counterparties whose ids are not among them.
        List<Integer> idsToDelete = counterparties.stream()
                .map(CounterpartyEntity::getId)
                .collect(Collectors.toList());

        // An empty counterparty list skips deletion and leaves stored counterparties unchanged;
        // the log tag is shared with the organization path.
        if (idsToDelete.isEmpty()) {
            Log.d("OrganizationDeletion", "No IDs to delete");
            return;
        }

        compositeDisposable.add(
                organizationsRepository.deleteCounterpartiesLocalByIdsNotIn(idsToDelete)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                }, throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    throwable.printStackTrace();
                                }
                        )
        );
    }

    @Override
    public void saveCounterpartiesLocal(List<CounterpartyEntity> counterparties) {
        // Like saveOrganizationsLocal, only failures are handled; the saved result is discarded.
        compositeDisposable.add(
                organizationsRepository.saveCounterpartiesLocal(counterparties)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(organizations1 -> {
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            throwable.printStackTrace();
                        })
        );
    }
}

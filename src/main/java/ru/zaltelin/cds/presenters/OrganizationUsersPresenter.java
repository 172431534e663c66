/*
 * Loads the members of one organization and changes a member's role in it, reporting results to a
 * view. The view must also implement RolesContractInterface.View, because the constructor hands
 * it, cast, to an internal RolesPresenter. After a role change succeeds, the presenter asks that
 * RolesPresenter to reload roles rather than updating the view itself. Both requests run on the IO
 * scheduler, deliver on the main thread and are held in the inherited compositeDisposable.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.contracts.OrganizationUsersContractInterface;
import ru.zaltelin.cds.contracts.RolesContractInterface;
import ru.zaltelin.cds.entities.api.OrganizationUserRoleApiEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.factories.api.OrganizationUserRoleApiFactory;
import ru.zaltelin.cds.factories.organizations.OrganizationUserFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.OrganizationUsersRepository;

public class OrganizationUsersPresenter extends BasePresenter implements OrganizationUsersContractInterface.Presenter {

    private final OrganizationUsersContractInterface.View view;
    private final OrganizationUsersRepository organizationUsersRepository;
    private final int projectId;
    private final int structureId;
    private final RolesPresenter rolesPresenter;
    /**
     * Public and non-final, so callers can retarget it after construction; each request reads the
     * current value when the request is built.
     */
    public int organizationId;


    public OrganizationUsersPresenter(
            Context context,
            OrganizationUsersContractInterface.View view,
            int projectId,
            int structureId,
            int organizationId,
            Structure rootStructure,
            boolean isMainPane
    ) {
        super(context);

        this.view = view;
        // This cast throws ClassCastException at construction if the view does not also implement
        // RolesContractInterface.View.
        rolesPresenter = new RolesPresenter(context, (RolesContractInterface.View) view, projectId, structureId, rootStructure, isMainPane);

        organizationUsersRepository = new OrganizationUsersRepository(apiService, db);

        this.projectId = projectId;
        this.structureId = structureId;
        this.organizationId = organizationId;
    }

    @Override
    public void getOrganizationUsers() {
        compositeDisposable.add(
                organizationUsersRepository.getOrganizationUsers(organizationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultArray -> {
                            // Only a successful result is parsed into user objects; a failed one
                            // forwards the server's errors unchanged.
                            if (apiResultArray.isSuccess()) {
                                view.onGetOrganizationUserDataSuccess(
                                        OrganizationUserFactory.createFromJson(apiResultArray.getData())
                                );
                            } else {
                                view.onFailed(apiResultArray.getErrors());
                            }
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            view.onFailed(throwable.getMessage());
                        })
        );
    }

    @Override
    public void setOrganizationRole(int userId, String roleName) {
        // The organization comes from the field, while projectId and structureId go to the
        // repository separately, so a role change is scoped to the project and structure fixed at
        // construction.
        OrganizationUserRoleApiEntity requestEntity = OrganizationUserRoleApiFactory.create(organizationId, userId, roleName);

        compositeDisposable.add(
                organizationUsersRepository.setOrganizationRole(
                                projectId,
                                structureId,
                                requestEntity
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                            if (apiResultObject.isSuccess()) {
                                // Roles are refreshed through RolesPresenter, which reports to the
                                // same view object this presenter was given.
                                rolesPresenter.getRoles();
                            } else {
                                view.onFailed(apiResultObject.getErrors());
                            }
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            view.onFailed(throwable.getMessage());
                        })
        );
    }
}

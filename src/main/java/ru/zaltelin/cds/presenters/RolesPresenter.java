/*
 * Loads the roles of a project structure and either shows them directly or persists them locally
 * before reporting success. getRoles picks the source from isMainPane. The main pane parses the
 * common roles into participants and hands them to the view. Any other pane runs a chain:
 * updateParticipants writes the participants into rootStructure through Realm,
 * findByRootStructureId loads the owning project, and updateProjectLocal saves the project and the
 * project-structure link, then calls view.onSuccess. Both removals rerun getRoles on success, and
 * every subscription runs on the io scheduler, reports on the main thread and is kept in
 * compositeDisposable.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.contracts.RolesContractInterface;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.realm.ProjectStructureEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureParticipant;
import ru.zaltelin.cds.factories.realm.ProjectStructureFactory;
import ru.zaltelin.cds.factories.structure.StructureParticipantFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ProjectRepository;
import ru.zaltelin.cds.repositories.RolesRepository;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;
import ru.zaltelin.cds.services.ParticipantService;
import ru.zaltelin.cds.services.ProjectService;

public class RolesPresenter extends BasePresenter implements RolesContractInterface.Presenter {
    private final RolesContractInterface.View view;

    private final RolesRepository rolesRepository;
    private final ProjectRepository projectRepository;
    private final ProjectStructureRepository projectStructureRepository;

    /**
     * Used only by the non-main-pane path, which both writes participants into it and reads its
     * id, so that path needs a non-null value.
     */
    @Nullable
    private final Structure rootStructure;

    private final int projectId;
    private final int structureId;

    /**
     * When true, the common roles are shown as a plain list; when false, the roles are fetched for
     * projectId and structureId and stored locally before the view hears of them.
     */
    private final boolean isMainPane;

    public RolesPresenter(@NonNull Context context,
                          @NonNull RolesContractInterface.View view,
                          int projectId,
                          int structureId,
                          @Nullable Structure rootStructure,
                          boolean isMainPane) {
        super(context);
        this.view = view;
        this.rolesRepository = new RolesRepository(apiService, db);
        this.projectRepository = new ProjectRepository(apiService, db);
        this.projectId = projectId;
        this.structureId = structureId;
        this.rootStructure = rootStructure;
        this.isMainPane = isMainPane;
        this.projectStructureRepository = new ProjectStructureRepository();
    }

    @Override
    public void getRoles() {
        // Both sources yield an ApiResultObject, so one subscriber below serves either pane.
        Single<ApiResultObject> roles = isMainPane
                ? rolesRepository.getCommonRoles()
                : rolesRepository.getRoles(projectId, structureId);
        compositeDisposable.add(roles
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        if (isMainPane) {
                            try {
                                // A parse failure is caught here and reported through onFailed
                                // with the exception message, so the view still gets an answer.
                                List<StructureParticipant> list = StructureParticipantFactory.createFromJson(object.getData());
                                view.onLoad(list);
                            } catch (Exception e) {
                                CrashlyticsHelper.log(e);
                                view.onFailed(e.getMessage());
                                e.printStackTrace();
                            }

                        } else {
                            // This pane receives no list from this method; the view only gets
                            // onSuccess or onFailed once the whole persistence chain ends.
                            updateParticipants(object.getData());
                        }
                    } else {
                        // A response that arrives but is marked unsuccessful passes the server's
                        // error text to the view, unlike transport errors below, which pass the
                        // throwable message.
                        view.onFailed(object.getErrors());
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                }));
    }

    @Override
    public void removeOrganization(String roleName, int organizationId) {
        compositeDisposable.add(rolesRepository.removeOrganization(projectId, structureId, roleName, organizationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        // Reloading after a removal refreshes the view, and on a non-main pane it
                        // also rewrites the stored participants and project.
                        getRoles();
                    } else {
                        view.onFailed(object.getErrors());
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                }));
    }

    @Override
    public void removeOrganizationUser(String roleName, int userId) {
        compositeDisposable.add(rolesRepository.removeOrganizationUser(projectId, structureId, roleName, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        getRoles();
                    } else {
                        view.onFailed(object.getErrors());
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                }));
    }

    /**
     * Runs on the main thread, since it is called from a main-thread subscriber; parse, Realm and
     * lookup failures all end in the single catch below.
     */
    private void updateParticipants(JsonObject jsonObject) {
        try {
            List<StructureParticipant> list = StructureParticipantFactory.createFromJson(jsonObject);
            // try-with-resources closes this Realm instance as soon as the participants are
            // written, before the asynchronous project lookup starts.
            try (Realm realm = Realm.getDefaultInstance()) {
                new ParticipantService().updateParticipants(realm, rootStructure, list);
            }
            // Called only after the write, so the project lookup and save work with the updated
            // structure.
            findByRootStructureId(rootStructure);
        } catch (Exception e) {
            CrashlyticsHelper.log(e);
            view.onFailed(e.getMessage());
            e.printStackTrace();
        }
    }

    private void findByRootStructureId(Structure structure) {
        compositeDisposable.add(projectRepository.findByRootStructureId(structure.realmGet$id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(projectEntity -> updateProjectLocal(projectEntity, structure), throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                }));
    }

    private void updateProjectLocal(ProjectEntity projectEntity, Structure structure) {
        // ProjectService.replaceStructure puts the updated structure into the loaded project
        // before it is saved; the long emitted by the save is not used.
        compositeDisposable.add(projectRepository.saveProjectLocal(ProjectService.replaceStructure(projectEntity, structure))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // The project-structure link is upserted only after the project save succeeds,
                    // and onSuccess fires only after both steps.
                    ProjectStructureEntity projectStructureEntity = ProjectStructureFactory.create(projectEntity.id, structure);
                    projectStructureRepository.upsert(projectStructureEntity);
                    view.onSuccess();
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                }));
    }
}

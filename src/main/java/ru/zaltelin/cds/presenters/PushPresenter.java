/*
 * Applies project changes pushed from another session of the same user to local storage. handle
 * parses the push data and picks the add, update or remove step from the action string and the
 * archive setting. Each step starts one storage subscription on the io thread and notifies the
 * view on the main thread; errors are only printed. Adding and removing also write project
 * structures through projectStructureRepository synchronously on the calling thread, before the
 * asynchronous save begins.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.contracts.PushContractInterface;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.push.ProjectPush;
import ru.zaltelin.cds.entities.realm.ProjectStructureEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.factories.push.ProjectPushFactory;
import ru.zaltelin.cds.factories.realm.ProjectStructureFactory;
import ru.zaltelin.cds.factories.structure.StructureFactory;
import ru.zaltelin.cds.repositories.ProjectRepository;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;

public class PushPresenter extends BasePresenter implements PushContractInterface.Presenter {

    Trace performanceTrace = FirebasePerformance.getInstance().newTrace("speed_of_add_note_handling");
    private final PushContractInterface.View view;
    private final ProjectRepository projectRepository;
    private final ProjectStructureRepository projectStructureRepository;
    /**
     * Read once at construction. When getShowArchive() returns 1, both restore and delete update
     * the stored project; any other value, or a null settings object, adds it on restore and
     * removes it on delete.
     */
    private final SettingsEntity settingsEntity;

    public PushPresenter(Context context, MainApplication mainApplication, PushContractInterface.View view) {
        super(context);
        this.projectRepository = new ProjectRepository(apiService, db);
        this.view = view;
        this.settingsEntity = mainApplication.getSettings();
        this.projectStructureRepository = new ProjectStructureRepository();
    }

    @Override
    public void handle(String action, String data) {
        // Actions not listed fall through and are ignored; a null action throws
        // NullPointerException from the String switch.
        switch (action) {
            // проект был добавлен в другом сеансе пользователя
            case "add_project":
                addProjectFromPush(ProjectPushFactory.createFromJson(data));
                break;
            // проект был восстановлен в архиве в другом сеансе пользователя (достаем из архива и добавляем)
            case "restore_project":
                if (this.settingsEntity != null && this.settingsEntity.getShowArchive() == 1) {
                    updateProjectFromPush(ProjectPushFactory.createFromJson(data));
                } else {
                    addProjectFromPush(ProjectPushFactory.createFromJson(data));
                }
                break;
            // проект был изменен в другом сеансе пользователя
            case "update_project":
                updateProjectFromPush(ProjectPushFactory.createFromJson(data));
                break;
            // проект был удален пользователем из другого сеанса пользователя (помещаем в архив и обновляем)
            // проект был удален и переведен в архив пользователем из другого сеанса пользователя (удаляем его)
            case "delete_project":
                if (this.settingsEntity != null && this.settingsEntity.getShowArchive() == 1) {
                    updateProjectFromPush(ProjectPushFactory.createFromJson(data));
                } else {
                    removeProjectFromPush(ProjectPushFactory.createFromJson(data));
                }
                break;
        }
    }

    private void addProjectFromPush(ProjectPush projectPush) {
        // The structure is parsed from the pushed project's JSON and given the project id, so the
        // upserted structure is linked to its project.
        Structure structure = StructureFactory.createFromJson(projectPush.project.structure);
        structure.realmSet$projectId(projectPush.project.id);
        // текущая структура проекта
        ProjectStructureEntity projectStructureEntity = ProjectStructureFactory.create(
                projectPush.project.id,
                structure
        );
        // сохраняем структуру
        this.projectStructureRepository.upsert(projectStructureEntity);

        compositeDisposable
                .add(projectRepository
                        .saveProjectLocal(projectPush.project)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(id -> view.onSuccessProjectSavedFromPush(projectPush.project), Throwable::printStackTrace)
                );
    }

    private void updateProjectFromPush(ProjectPush projectPush) {
        final Single<?> repositoryRequest;
        // A null deleted_at means an ordinary change; otherwise updateDelete is used. For example,
        // a delete push while archived projects are shown arrives with deleted_at set and takes
        // this second branch. Both paths notify onSuccessProjectSavedFromPush.
        if (projectPush.project.deleted_at == null) {
            repositoryRequest = projectRepository.update(projectPush.project);
        } else {
            repositoryRequest = projectRepository.updateDelete(projectPush.project);
        }
        compositeDisposable
                .add(repositoryRequest
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(id -> view.onSuccessProjectSavedFromPush(projectPush.project), Throwable::printStackTrace)
                );
    }

    private void removeProjectFromPush(ProjectPush projectPush) {
        // The structure is removed synchronously before the asynchronous delete starts. If the
        // delete fails, only a stack trace is printed and the structure stays removed.
        this.projectStructureRepository.remove(projectPush.project.id);
        compositeDisposable
                .add(projectRepository
                        .delete(projectPush.project.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(id -> view.onSuccessProjectRemovedFromPush(projectPush.project), Throwable::printStackTrace)
                );
    }

}

/*
 * Recalculates the note counts in a project structure and persists the result. recountNotesLocal
 * gets an updated structure from NoteService and puts it into the project entity with
 * ProjectService.replaceStructure. updateProjectLocal then upserts the structure synchronously and
 * saves the project asynchronously, returning both to the view on the main thread.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.contracts.RecountNotesContractInterface;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.realm.ProjectStructureEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.factories.realm.ProjectStructureFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ProjectRepository;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.ProjectService;

public class RecountNotesPresenter extends BasePresenter implements RecountNotesContractInterface.Presenter {

    private final RecountNotesContractInterface.View view;
    private final ProjectRepository projectRepository;
    private final ProjectStructureRepository projectStructureRepository;
    private final NoteService noteService;

    public RecountNotesPresenter(Context context, RecountNotesContractInterface.View view) {
        super(context);
        this.view = view;
        this.projectRepository = new ProjectRepository(apiService, db);
        this.noteService = new NoteService(context);
        this.projectStructureRepository = new ProjectStructureRepository();
    }

    @Override
    public void recountNotesLocal(ProjectEntity projectEntity, Structure project) {
        Structure updatedProject = this.noteService.recountNotes(project);
        // The recounted structure is passed both inside the entity and on its own, so the view
        // receives it next to the project in updateProject.
        updateProjectLocal(ProjectService.replaceStructure(projectEntity, updatedProject), updatedProject);
    }

    private void updateProjectLocal(ProjectEntity project, Structure projectStructure) {
        // текущая структура проекта
        ProjectStructureEntity projectStructureEntity = ProjectStructureFactory.create(
                project.id,
                projectStructure
        );
        // сохраняем структуру
        this.projectStructureRepository.upsert(projectStructureEntity);

        compositeDisposable
                .add(projectRepository
                        .saveProjectLocal(project)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(id -> view.updateProject(project, projectStructure), throwable -> {
                            CrashlyticsHelper.log(throwable);
                            view.onFailed(throwable.getMessage());
                        })
                );
    }

}

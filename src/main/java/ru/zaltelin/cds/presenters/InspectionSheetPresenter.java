/*
 * Creates inspection sheets from selected notes and loads the notes that can go into one, serving
 * two different views. Each constructor attaches one of view or sheetListView and sets the other
 * to null. createInspectionSheet uses view, so it needs the first constructor. getNotesList uses
 * sheetListView, so it needs the second. Calls run on io, results arrive on the main thread, and
 * errors are logged before being passed to onFailed.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.contracts.InspectionSheetContractInterface;
import ru.zaltelin.cds.entities.api.SheetDataApiEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.factories.structure.StructureNoteFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.NotesRepository;

public class InspectionSheetPresenter extends BasePresenter implements InspectionSheetContractInterface.Presenter {
    private final InspectionSheetContractInterface.View view;
    private final InspectionSheetContractInterface.SheetListView sheetListView;
    private final NotesRepository notesRepository;

    public InspectionSheetPresenter(Context context, InspectionSheetContractInterface.View view) {
        super(context);
        this.view = view;
        // Explicit null, because a final field must be assigned in every constructor.
        sheetListView = null;
        this.notesRepository = new NotesRepository(apiService, db);
    }

    public InspectionSheetPresenter(Context context, InspectionSheetContractInterface.SheetListView sheetListView) {
        super(context);
        this.view = null;
        this.sheetListView = sheetListView;
        this.notesRepository = new NotesRepository(apiService, db);
    }

    @Override
    public void createInspectionSheet(int activeProjectId, int parentId, List<Integer> ids, boolean status) {
        // The request body carries only the selected note ids and the status flag. The project and
        // parent ids go to the repository as separate arguments.
        SheetDataApiEntity dataParams = new SheetDataApiEntity();
        dataParams.noteIds = ids;
        dataParams.status = status;

        compositeDisposable.add(notesRepository.createInspectionSheet(activeProjectId, parentId, dataParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        // Parsing is inside the try, so a malformed note sends its message to
                        // view.onFailed instead of reaching the error lambda.
                        try {
                            StructureNote note = StructureNoteFactory.createFromJson(object.getData());
                            view.onSuccessInspectionCreated(note);
                        } catch (Exception e) {
                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        }
                    } else {
                        view.onFailed(object.getErrors());
                    }
                }, e -> {
                    CrashlyticsHelper.log(e);
                    view.onFailed(e.getMessage());
                })
        );
    }

    @Override
    public void getNotesList(int projectId, int parentId) {
        // Fetches the server-filtered inspection notes for the given project and parent.
        compositeDisposable.add(notesRepository.getFilteredInspectionNotes(projectId, parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        // The array payload is converted back to a JSON string and parsed by the
                        // factory into StructureNote objects.
                        List<StructureNote> list = StructureNoteFactory.createListFromJsonString(object.getArrayData().toString());
                        sheetListView.setList(list);
                    } else {
                        sheetListView.onFailed(object.getErrors());
                    }
                }, e -> {
                    CrashlyticsHelper.log(e);
                    sheetListView.onFailed(e.getMessage());
                })
        );
    }
}

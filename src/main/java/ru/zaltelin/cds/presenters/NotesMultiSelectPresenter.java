/*
 * Sends a set of note ids with a deadline date to the server and reports the result to a view. The
 * constructor builds a NotesRepository from the inherited apiService and db and fixes the project
 * and structure that every request targets. sendNotesMultiSelectApi wraps the ids and date into a
 * request entity, runs the call on the IO scheduler and delivers the parsed response or an error
 * to the view on the main thread.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.contracts.NoteMultiSelectContractInterface;
import ru.zaltelin.cds.entities.api.NoteMultiSelectApiEntity;
import ru.zaltelin.cds.factories.MultiSelectResponseFactory;
import ru.zaltelin.cds.factories.api.NoteMultiSelectApiFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.NotesRepository;

public class NotesMultiSelectPresenter extends BasePresenter implements NoteMultiSelectContractInterface.Presenter {

    private final NoteMultiSelectContractInterface.View view;
    private final NotesRepository notesRepository;
    private final int projectId;
    private final int structureId;

    public NotesMultiSelectPresenter(Context context,
                                     NoteMultiSelectContractInterface.View view,
                                     int projectId,
                                     int structureId) {
        super(context);

        this.view = view;

        notesRepository = new NotesRepository(apiService, db);

        this.projectId = projectId;
        this.structureId = structureId;
    }

    @Override
    public void sendNotesMultiSelectApi(Integer[] notes, String dateDeadline) {
        NoteMultiSelectApiEntity requestEntity = NoteMultiSelectApiFactory.create(notes, dateDeadline);

        // The subscription is held in the inherited compositeDisposable alongside the presenter's
        // other requests.
        compositeDisposable.add(
                notesRepository.sendNotesMultiSelectApi(projectId, structureId, requestEntity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                            // A response that arrives but reports failure passes the server's
                            // errors to the view. Exceptions land in the second callback instead,
                            // which logs them to Crashlytics and shows the view only the exception
                            // message.
                            if (apiResultObject.isSuccess()) {
                                view.onSuccessNoteMultiSelectSaved(
                                        MultiSelectResponseFactory.createFromJson(apiResultObject.getData())
                                );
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

/*
 * Loads the change history of one note in a fixed project and passes it to a view. getNoteHistory
 * asks the repository for the data on an IO thread, then switches to the main thread to parse it
 * and call the view. The subscription goes into compositeDisposable from the base class, which
 * also supplies apiService and db.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.contracts.NoteHistoryContractInterface;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.factories.history.NoteHistoryFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.NotesRepository;

public class NoteHistoryPresenter extends BasePresenter implements NoteHistoryContractInterface.Presenter {

    private final NoteHistoryContractInterface.View view;
    private final int projectId;
    /**
     * Java runs this initializer after super(context) returns, so apiService and db are already
     * set by the base class.
     */
    private final NotesRepository notesRepository = new NotesRepository(apiService, db);

    public NoteHistoryPresenter(Context context, NoteHistoryContractInterface.View view, int projectId) {
        super(context);

        this.view = view;
        this.projectId = projectId;
    }

    @Override
    public void getNoteHistory(int noteId) {
        compositeDisposable.add(notesRepository.getNoteHistory(projectId, noteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(array -> {
                    if (array.isSuccess()) {
                        // If parsing throws, or the view's success callback throws, the error is
                        // logged and reported through onFailed instead.
                        try {
                            List<NoteHistoryEntity> list = NoteHistoryFactory.createFromJson(array.getData());

                            view.onSuccessGetHistory(list);
                        } catch (Exception e) {
                            CrashlyticsHelper.log(e);

                            view.onFailed(e.getMessage());

                            e.printStackTrace();
                        }
                    } else {
                        // The response's own error data is passed on unparsed.
                        view.onFailed(array.getErrors());
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);

                    view.onFailed(throwable.getLocalizedMessage());
                }));
    }
}

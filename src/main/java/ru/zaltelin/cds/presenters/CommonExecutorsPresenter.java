/*
 * Loads three user lists from the API (executors for a project structure, note authors and note
 * auditors) and pushes each to its own setter on the view. All three methods share the same flow:
 * request on the io scheduler, result on the main thread, then parse the data with a list factory
 * on success or pass getErrors to onFailed otherwise. Stream errors are logged to Crashlytics, and
 * their message also goes to onFailed.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.contracts.CommonExecutorsContractInterface;
import ru.zaltelin.cds.entities.structure.StructureExecutor;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;
import ru.zaltelin.cds.factories.structure.StructureExecutorFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteAuditFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteUserFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ExecutorsRepository;

public class CommonExecutorsPresenter extends BasePresenter implements CommonExecutorsContractInterface.Presenter {

    private final CommonExecutorsContractInterface.View view;

    /**
     * Built in the constructor from the inherited apiService and db; all three requests go through
     * it.
     */
    private final ExecutorsRepository executorsRepository;

    public CommonExecutorsPresenter(Context context, CommonExecutorsContractInterface.View view) {
        super(context);
        this.view = view;

        this.executorsRepository = new ExecutorsRepository(apiService, db);
    }


    /**
     * projectId and idStructure are passed straight to getExecutorsApi, and the parsed
     * StructureExecutor list goes to setExecutors.
     */
    @Override
    public void getCommonExecutors(int projectId, int idStructure) {
        compositeDisposable.add(
                executorsRepository.getExecutorsApi(projectId, idStructure)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                array -> {
                                    if(array.isSuccess()) {
                                        List<StructureExecutor> executors = StructureExecutorFactory.createFromJson(array.getData());
                                        view.setExecutors(executors);
                                    } else{
                                        // getErrors from an unsuccessful result goes to the same
                                        // onFailed as stream errors, so the view receives both as
                                        // a plain string.
                                        view.onFailed(array.getErrors());
                                    }
                                },
                                error -> {
                                    // The throwable's message can be null, and then null is what
                                    // onFailed receives.
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }



    /**
     * Takes no arguments. The authors list is parsed by StructureNoteUserFactory into
     * StructureNoteUserUI items for setNotesAuthors.
     */
    @Override
    public void getCommonNotesAuthors() {

        compositeDisposable.add(
                executorsRepository.getCommonNotesAuthorsApi()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                array -> {
                                    if(array.isSuccess()) {
                                        List<StructureNoteUserUI> executors = StructureNoteUserFactory.createFromJson(array.getData());
                                        view.setNotesAuthors(executors);
                                    } else{
                                        view.onFailed(array.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * Auditors are parsed with StructureNoteAuditFactory rather than the user factory, although
     * the result is the same StructureNoteUserUI list type, and it is passed to setNotesAuditors.
     */
    @Override
    public void getCommonNotesAuditors() {

        compositeDisposable.add(
                executorsRepository.getCommonNotesAuditorsApi()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                array -> {
                                    if(array.isSuccess()) {
                                        List<StructureNoteUserUI> executors = StructureNoteAuditFactory.createFromJson(array.getData());
                                        view.setNotesAuditors(executors);
                                    } else{
                                        view.onFailed(array.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }
}

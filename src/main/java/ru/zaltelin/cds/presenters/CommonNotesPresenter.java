/*
 * Drives a notes list: it loads a project locally, loads work-type dictionary data for a
 * structure, pages common notes (plain or filtered by URL), counts notes by state, and checks
 * whether a work type may be chosen. Both page loads share drawNotes, which sets the total count
 * and then either replaces or appends the list depending on offset. loadAxaptaData fills
 * axaptaData, which checkSelectWorkType later reads, so that check reflects the dictionary only
 * after a load has succeeded.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.contracts.CommonNotesContractInterface;
import ru.zaltelin.cds.entities.AxaptaEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteCount;
import ru.zaltelin.cds.entities.task.WorkTypeEntity;
import ru.zaltelin.cds.factories.structure.StructureNoteFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.BaseRepository;
import ru.zaltelin.cds.repositories.NotesRepository;
import ru.zaltelin.cds.repositories.ProjectRepository;

public class CommonNotesPresenter extends BasePresenter implements CommonNotesContractInterface.Presenter {

    private final CommonNotesContractInterface.View view;

    /**
     * Starts empty and is replaced wholesale by each non-null successful load; until then, every
     * check that reaches the search returns 1009.
     */
    private List<AxaptaEntity> axaptaData = new ArrayList<>();


    private final NotesRepository notesRepository;

    private final ProjectRepository projectRepository;

    public CommonNotesPresenter(Context context, CommonNotesContractInterface.View view) {
        super(context);

        this.view = view;

        this.notesRepository = new NotesRepository(apiService, db);
        this.projectRepository = new ProjectRepository(apiService, db);
    }


    /**
     * Id 0 is skipped without a callback; otherwise the local project goes to view.setProject, and
     * errors are only logged.
     */
    @Override
    public void getProject(int projectId) {
        if(projectId == 0) return;

        compositeDisposable.add(projectRepository.getProjectDetailsLocal(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setProject, CrashlyticsHelper::log));
    }

    // Returns an error code, or -1 when the work type is allowed for the structure
    public int checkSelectWorkType(WorkTypeEntity workType, Structure structure){

        // This is checked before the search, so a structure without a feature gets 1010 even when
        // the work type is present in axaptaData.
        if (structure.realmGet$feature() == null){
            return 1010;
        }

        AxaptaEntity found = null;

        // Linear search by work type id, ending at the first match. Example: with axaptaData ids
        // [3, 7], a work type id of 7 is found and the method returns -1, while id 5 returns 1009.
        for(AxaptaEntity axapta : axaptaData){

           if(axapta.getWork_type_id() == workType.getId()){
               found = axapta;
               break;
           }

        }

        if(found == null){
            return 1009;
        }
        return -1;
    }

    @Override
    public void loadAxaptaData(int structureId) {

        // Results arrive through a callback object rather than a returned stream; the repository's
        // disposable is still added to compositeDisposable like the other calls. A null success
        // result leaves axaptaData unchanged.
        compositeDisposable.add(
                projectRepository.loadWorkTypeInAxaptaDictionary(
                        structureId,
                        new BaseRepository.ApiCallBack<List<AxaptaEntity>>() {
                            @Override
                            public void onSuccess(List<AxaptaEntity> res) {
                                if(res != null){
                                    axaptaData = res;
                                }
                            }

                            // Server errors and exceptions are reported, and axaptaData keeps its
                            // previous value.
                            @Override
                            public void onServerError(String error) {
                                view.onFailed(error);

                            }

                            @Override
                            public void onException(Throwable error) {
                                CrashlyticsHelper.log(error);
                                view.onFailed(error.getMessage());
                            }
                        }
                )
        );
    }



    /**
     * offset and limit select the page, and calculateCounts is passed through to the repository.
     * Successful and unsuccessful API results both go through drawNotes.
     */
    @Override
    public void getCommonNotes(int offset, int limit, boolean calculateCounts) {

        compositeDisposable.add(
                notesRepository.getCommonNotes(offset, limit, calculateCounts)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                object -> {
                                    drawNotes(object, offset);
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * Tallies notes by state: "completed" counts as done, "inwork" as now, and anything else as
     * other. Example: states completed, inwork, new, completed give other 1, now 1, done 2, passed
     * to the constructor in that order. An empty list gives all zeros, and each note's state must
     * be non-null because equals is called on it.
     */
    @Override
    public StructureNoteCount getCountNotes(List<StructureNote> list) {

        int other = 0;
        int now = 0;
        int done = 0;

        for (StructureNote one : list) {
            if (one.realmGet$state().equals("completed")) {
                done++;
            }
            else if (one.realmGet$state().equals("inwork")) {
                now++;
            }
            else {
                other++;
            }
        }

        return new StructureNoteCount(other, now, done);
    }


    /**
     * Same as getCommonNotes, except that the filter url is also passed to the repository.
     */
    @Override
    public void getCommonNotesFilters(String url, int offset, int limit, boolean calculateCounts) {

        compositeDisposable.add(
                notesRepository.getCommonNotesFilters(url, offset, limit, calculateCounts)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                object -> {
                                    drawNotes(object, offset);
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * Requires data to contain pagination.totalCount. Example: offset 0 replaces the list through
     * drawNotes, while offset 20 appends through addNotes. The counts come from the payload, not
     * from getCountNotes.
     */
    private void drawNotes(ApiResultObject object, int offset) {


        if(object.isSuccess()){
            JsonObject data = object.getData();

            List<StructureNote> notes = StructureNoteFactory.createListFromJson(data);
            StructureNoteCount counts = StructureNoteFactory.getCountNoteFromJson(data);
            JsonObject pagination = data.getAsJsonObject("pagination");

            view.setTotalCount(pagination.getAsJsonPrimitive("totalCount").getAsInt());

            if(offset > 0) view.addNotes(notes, counts);
            else view.drawNotes(notes, counts);



        } else {
            view.onFailed(object.getErrors());
        }
    }
}

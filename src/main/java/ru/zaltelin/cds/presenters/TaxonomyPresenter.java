/*
 * Loads the lists used to classify tasks and notes (work sections, work types, work stages,
 * engineers and authors) through TaskRepository callbacks, caching most of them in fields for the
 * lifetime of the presenter. Work sections count as cached once the list is non-empty. Work types
 * and stages are fetched together for a section and cached in pairMap, and engineers and authors
 * are cached only for the last project id loaded. getWorkTypesForNote and stage requests for a
 * specific work type always go to the repository. Both server errors and exceptions are reported
 * through view.onFailed, and each request is kept in compositeDisposable.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.zaltelin.cds.contracts.TaxonomyContract;
import ru.zaltelin.cds.entities.task.Engineer;
import ru.zaltelin.cds.entities.task.WorkSection;
import ru.zaltelin.cds.entities.task.WorkStage;
import ru.zaltelin.cds.entities.task.WorkType;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;
import ru.zaltelin.cds.repositories.BaseRepository;
import ru.zaltelin.cds.repositories.TaskRepository;

public class TaxonomyPresenter extends BasePresenter implements TaxonomyContract.Presenter {
    private final TaxonomyContract.View view;
    private final TaskRepository repository;

    /** Work types and stages cached per work section id */
    private final Map<Integer, Pair<List<WorkType>, List<WorkStage>>> pairMap = new HashMap<>();
    /**
     * An empty list means not loaded, so a section list that comes back empty is fetched again on
     * every call.
     */
    private List<WorkSection> workSections = new ArrayList<>();
    private List<Engineer> engineers = new ArrayList<>();
    private List<StructureNoteUserUI> authors = new ArrayList<>();
    /** Project ids the cached engineers and authors were loaded for */
    private int engineersProjectId;
    /**
     * Both ids start at 0, but the non-empty checks stop an empty list from ever counting as a
     * cache hit for project 0.
     */
    private int authorsProjectId;

    public TaxonomyPresenter(Context context, TaxonomyContract.View view) {
        super(context);
        this.view = view;
        this.repository = new TaskRepository(apiService, db);
    }

    @Override
    public void getWorkSections() {
        if (!workSections.isEmpty()) {
            view.onSuccessGetWorkSections(workSections);
            return;
        }

        Disposable disposable = repository.getWorkSections(new BaseRepository.ApiCallBack<List<WorkSection>>() {
            @Override
            public void onSuccess(List<WorkSection> data) {
                // The returned list itself is stored and later handed to the view again.
                workSections = data;
                view.onSuccessGetWorkSections(data);
            }

            @Override
            public void onServerError(String message) {
                view.onFailed(message);
            }

            @Override
            public void onException(@NonNull Throwable t) {
                view.onFailed(t.getMessage());
            }
        });

        compositeDisposable.add(disposable);
    }

    @Override
    public void getWorkTypes(final int idWorkSection) {
        // A section counts as cached once any pair is stored for it, including a pair of empty
        // lists.
        if (pairMap.get(idWorkSection) != null) {
            view.onSuccessGetWorkTypes(pairMap.get(idWorkSection).first);
            return;
        }

        Disposable disposable = repository.getWorkTypes(idWorkSection, new BaseRepository.ApiCallBack<Pair<List<WorkType>, List<WorkStage>>>() {
            @Override
            public void onSuccess(Pair<List<WorkType>, List<WorkStage>> data) {
                // Types and stages are stored together, so a later getWorkStages(section, -1) can
                // answer from this entry.
                pairMap.put(idWorkSection, data);
                view.onSuccessGetWorkTypes(data.first);
            }

            @Override
            public void onServerError(String message) {
                view.onFailed(message);
            }

            @Override
            public void onException(@NonNull Throwable t) {
                view.onFailed(t.getMessage());
            }
        });

        compositeDisposable.add(disposable);
    }

    /**
     * Отдельностоящий метод для получения WorkTypes для экрана заметки
     * @param idWorkSection id секции работ
     */
    @Override
    public void getWorkTypesForNote(final int idWorkSection) {
        // Uses a types-only repository call that skips pairMap both for reading and for storing,
        // so every call goes to the repository.
        Disposable disposable = repository.getWorksType(idWorkSection, new BaseRepository.ApiCallBack<List<WorkType>>() {
            @Override
            public void onSuccess(List<WorkType> data) {
                view.onSuccessGetWorkTypes(data);
            }

            @Override
            public void onServerError(String message) {
                view.onFailed(message);
            }

            @Override
            public void onException(@NonNull Throwable t) {
                view.onFailed(t.getMessage());
            }
        });

        compositeDisposable.add(disposable);
    }

    @Override
    public void getWorkStages(final int idWorkSection, final int idWorkType) {
        // Cached stages belong to the whole section, so they answer only when no work type is
        // chosen.
        if (idWorkType == -1 && pairMap.get(idWorkSection) != null) {
            view.onSuccessGetWorkStages(pairMap.get(idWorkSection).second);
            return;
        }

        // With nothing cached, this loads the section through getWorkTypes, so the view receives
        // onSuccessGetWorkTypes, not stages; for example, getWorkStages(5, -1) first reports
        // section 5's types, and a second identical call returns its stages from the cache.
        if (idWorkType == -1) {
            getWorkTypes(idWorkSection);
            return;
        }

        // For a specific work type, stages are fetched by the type id alone; idWorkSection is
        // ignored and the result is not cached.
        Disposable disposable = repository.getStages(idWorkType, new BaseRepository.ApiCallBack<List<WorkStage>>() {
            @Override
            public void onSuccess(List<WorkStage> data) {
                view.onSuccessGetWorkStages(data);
            }

            @Override
            public void onServerError(String message) {
                view.onFailed(message);
            }

            @Override
            public void onException(@NonNull Throwable t) {
                view.onFailed(t.getMessage());
            }
        });

        compositeDisposable.add(disposable);
    }

    @Override
    public void getEngineers(int projectId) {
        // The cache holds the engineers of the last loaded project only.
        if (!engineers.isEmpty() && engineersProjectId == projectId) {
            // For example, with project 7's engineers cached, a request for project 8 fetches
            // again and replaces the cached list.
            view.onSuccessGetEngineer(engineers);
            return;
        }

        Disposable disposable = repository.getEngineers(projectId, new BaseRepository.ApiCallBack<List<Engineer>>() {
            @Override
            public void onSuccess(List<Engineer> data) {
                // The list and its project id are replaced together, so the cache check above
                // always compares against the project the list came from.
                engineers = data;
                engineersProjectId = projectId;
                view.onSuccessGetEngineer(data);
            }

            @Override
            public void onServerError(String message) {
                view.onFailed(message);
            }

            @Override
            public void onException(@NonNull Throwable t) {
                view.onFailed(t.getMessage());
            }
        });

        compositeDisposable.add(disposable);
    }

    @Override
    public void getAuthors(int projectId) {
        // As with engineers, the cache holds the authors of the last loaded project only.
        if (!authors.isEmpty() && authorsProjectId == projectId) {
            view.onSuccessGetAuthors(authors);
            return;
        }

        Disposable disposable = repository.getAuthors(projectId, new BaseRepository.ApiCallBack<List<StructureNoteUserUI>>() {
            @Override
            public void onSuccess(List<StructureNoteUserUI> data) {
                // Set only on success, so a failed request leaves the previous project's authors
                // cached.
                authors = data;
                authorsProjectId = projectId;
                view.onSuccessGetAuthors(data);
            }

            @Override
            public void onServerError(String message) {
                view.onFailed(message);
            }

            @Override
            public void onException(@NonNull Throwable t) {
                view.onFailed(t.getMessage());
            }
        });

        compositeDisposable.add(disposable);
    }
}

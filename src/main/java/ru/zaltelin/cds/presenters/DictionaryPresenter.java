/*
 * Loads dictionary entries from local storage for one view. The app settings decide whether all
 * entries or only non-deleted ones are loaded. Queries run on io and results arrive on the main
 * thread. Failures are logged and their message goes to view.onFailed.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.contracts.DictionaryContractInterface;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ProjectsRepository;

public class DictionaryPresenter extends BasePresenter implements DictionaryContractInterface.Presenter {
    private final DictionaryContractInterface.View view;
    private final ProjectsRepository projectsRepository;
    /**
     * Taken from MainApplication at construction. getDictionaryLocal reads its show-archive value
     * on each call.
     */
    private final SettingsEntity settingsEntity;

    public DictionaryPresenter(Context context, DictionaryContractInterface.View view) {
        super(context);
        this.view = view;
        this.projectsRepository = new ProjectsRepository(apiService, db);
        settingsEntity = ((MainApplication) context.getApplicationContext()).getSettings();
    }

    @Override
    public void getDictionaryLocal() {
        // Only a show-archive value of exactly 1 loads the full dictionary. Null settings or any
        // other value, such as 0 or 2, loads only non-deleted entries.
        if (settingsEntity == null || settingsEntity.getShowArchive() != 1) {
            compositeDisposable.add(projectsRepository.getDictionaryNotDeleted()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dictionaryEntities -> {
                    // Sorted in place by title in natural String order before the view receives
                    // the list.
                    dictionaryEntities.sort((o1, o2) -> o1.title.compareTo(o2.title));
                    view.setDictionary(dictionaryEntities);
                }, e -> {
                    CrashlyticsHelper.log(e);
                    view.onFailed(e.getMessage());
                })
            );

            // Returning here means the unfiltered query below runs only when archive display is
            // on.
            return;
        }

        compositeDisposable.add(projectsRepository.getDictionaryLocal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(dictionaryEntities -> {
                dictionaryEntities.sort((o1, o2) -> o1.title.compareTo(o2.title));
                view.setDictionary(dictionaryEntities);
            }, e -> {
                CrashlyticsHelper.log(e);
                view.onFailed(e.getMessage());
            })
        );
    }

    @Override
    public void getDictionaryLocalByIds(List<Integer> listIds) {
        // Unlike getDictionaryLocal, entries for the given ids are passed on in repository order,
        // unsorted.
        compositeDisposable.add(projectsRepository.getDictionaryLocalByIds(listIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(dictionaryEntities -> view.setDictionary(dictionaryEntities),
                e -> {
                    CrashlyticsHelper.log(e);
                    view.onFailed(e.getMessage());
                })
        );
    }
}

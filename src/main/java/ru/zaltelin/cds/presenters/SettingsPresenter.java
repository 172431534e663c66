/*
 * Fetches user and application settings from the API and keeps the user settings locally, falling
 * back to stored or empty settings. A successful user-settings fetch is parsed and passed to
 * saveSettingsLocal, which can stamp the sync date and then shows the saved entity. If a fetch
 * fails or the server reports failure, getSettingsLocal reads the stored settings, and if that
 * read fails too, empty settings are shown. A successful application-settings fetch only writes
 * one interval into SharedPreferences. Every subscription runs on the io scheduler, reports on the
 * main thread and is kept in compositeDisposable.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.zaltelin.cds.contracts.SettingsContractInterface;
import ru.zaltelin.cds.entities.AppSettingsEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.api.SettingsApiEntity;
import ru.zaltelin.cds.factories.SettingsFactory;
import ru.zaltelin.cds.factories.api.SettingsApiFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.repositories.SettingsRepository;

public class SettingsPresenter extends BasePresenter implements SettingsContractInterface.Presenter {
    private final SettingsContractInterface.View view;
    private final SettingsRepository settingsRepository;
    /**
     * When true, every call to saveSettingsLocal overwrites the entity's last sync date with the
     * current date.
     */
    private final boolean updateLastSync;
    /**
     * Kept for the SharedPreferences write in getSettingsApi.
     */
    private final Context context;

    public SettingsPresenter(Context context,
                             SettingsContractInterface.View view,
                             boolean updateLastSync) {
        super(context);
        this.view = view;
        this.context = context;
        this.settingsRepository = new SettingsRepository(apiService, db);
        this.updateLastSync = updateLastSync;
    }

    @Override
    public void getUserSettingsApi() {
        Disposable disposable = settingsRepository.getUserSettingsApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        SettingsEntity settingsEntity = SettingsFactory.createFromJson(object.getData());
                        // The parsed settings reach the view only through saveSettingsLocal, so
                        // the view sees them after they are stored.
                        saveSettingsLocal(settingsEntity);
                    } else {
                        // An unsuccessful response is not reported as an error; the stored
                        // settings are shown instead.
                        getSettingsLocal();
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    getSettingsLocal();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void getSettingsApi() {
        Disposable disposable = settingsRepository.getSettingsApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        AppSettingsEntity settingsEntity = SettingsFactory.createAppFromJson(object.getData());
                        SharedPreferences preferences = context.getSharedPreferences("internet_connection", Context.MODE_PRIVATE);
                        preferences.edit()
                                .putLong("periodTime", 1000 * (long) settingsEntity.timeBetweenMessageImpressions)
                                .apply();
                    } else {
                        // The view is only called on the failure paths of this method, through
                        // getSettingsLocal; the success path just updates preferences.
                        getSettingsLocal();
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    getSettingsLocal();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void getSettingsLocal() {
        Disposable disposable = settingsRepository.getSettingsLocal()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onSuccessSaved, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    // A failed local read still reports success with empty settings, so this
                    // method never calls onFailed.
                    view.onSuccessSaved(SettingsFactory.createEmpty());
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void saveSettingsApi(String name, int value) {
        SettingsApiEntity settingsEntity = SettingsApiFactory.create(name, value);
        Disposable disposable = settingsRepository.saveSettingsApi(settingsEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void saveSettingsLocal(SettingsEntity settingsEntity) {
        // The date is stamped before saving, so the stored entity and the one shown to the view
        // carry the same date.
        if (updateLastSync) {
            settingsEntity.setLastSyncDate(DateHelper.getCurrentDate());
        }
        Disposable disposable = settingsRepository.saveSettingsLocal(settingsEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> view.onSuccessSaved(settingsEntity), throwable -> {
                    CrashlyticsHelper.log(throwable);
                    view.onFailed(throwable.getMessage());
                });
        compositeDisposable.add(disposable);
    }
}

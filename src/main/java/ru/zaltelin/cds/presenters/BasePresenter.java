/*
 * Gives each presenter subclass an API service and a database handle built from the Context it is
 * given, plus one shared CompositeDisposable where subclasses add their Rx subscriptions.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

import ru.zaltelin.cds.api.ApiClient;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.contracts.BasePresenterContractInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.db.DatabaseClient;

/**
 * Parent of the presenters: the API service, the Room database and the subscriptions, which
 * onDestroy drops.
 */
public class BasePresenter implements BasePresenterContractInterface {

    protected ApiServiceInterface apiService;
    protected AppDatabase db;
    /**
     * clear() disposes every subscription added so far but leaves the container usable, so a
     * presenter can still add subscriptions after onDestroy; dispose() would instead reject later
     * additions.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BasePresenter(Context context) {
        this.apiService = new ApiClient(context).getApiService();
        this.db = DatabaseClient.getInstance(context).getAppDatabase();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
    }
}

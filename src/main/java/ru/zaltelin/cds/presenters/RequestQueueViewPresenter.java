/*
 * Loads every queued request from the repository on the io scheduler and, on the main thread,
 * hands the view the entries that are not figures; errors are logged and their message passed to
 * the view.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.contracts.RequestQueueViewContractInterface;
import ru.zaltelin.cds.entities.RequestQueueEntity;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.RequestQueueRepository;

public class RequestQueueViewPresenter extends BasePresenter implements RequestQueueViewContractInterface.Presenter {
    private final RequestQueueRepository requestQueueRepository;
    /**
     * Callbacks call it without null checks, so the constructor must receive a non-null view.
     */
    private final RequestQueueViewContractInterface.View view;

    public RequestQueueViewPresenter(Context context, RequestQueueViewContractInterface.View view) {
        super(context);
        this.view = view;
        this.requestQueueRepository = new RequestQueueRepository(this.apiService, this.db);
    }

    @Override
    public void getData() {
        this.compositeDisposable.add(this.requestQueueRepository.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestQueueEntities -> {
                    List<RequestQueueEntity> filtered = new ArrayList<>();
                    for (RequestQueueEntity entity : requestQueueEntities) {
                        // Entries for which isFigure is true are left out; the rest keep their
                        // queue order.
                        if (!entity.isFigure()) filtered.add(entity);
                    }
                    this.view.onSuccessGetData(filtered);
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    throwable.printStackTrace();
                    this.view.onFailed(throwable.getLocalizedMessage());
                }));
    }
}

/*
 * Fetches contracts for a note, either by the full key or by counterparty, and saves contract
 * lists locally. Each instance holds either a local-display view or an API-error view, depending
 * on the constructor; the other is null, and callbacks check for null before using it. Successful
 * lists, stamped with projectId, go to viewLocal, and unsuccessful API results go to viewApi.
 * Parse and stream errors are logged and printed only.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.contracts.ContractsContractInterface;
import ru.zaltelin.cds.entities.ContractEntity;
import ru.zaltelin.cds.factories.ContractFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ContractsRepository;

public class ContractsPresenter extends BasePresenter implements ContractsContractInterface.Presenter {



    /**
     * Not final, because each constructor assigns only one of the two.
     */
    private ContractsContractInterface.ViewLocal viewLocal;
    private ContractsContractInterface.ViewApi viewApi;

    private final ContractsRepository contractsRepository;

    public ContractsPresenter(Context context, ContractsContractInterface.ViewApi view) {
        super(context);

        this.viewApi = view;

        this.contractsRepository = new ContractsRepository(apiService, db);
    }


    public ContractsPresenter(Context context, ContractsContractInterface.ViewLocal view) {
        super(context);

        this.viewLocal = view;

        this.contractsRepository = new ContractsRepository(apiService, db);
    }


    /**
     * Both lookup methods share this success and error handling; this one also sends dictionaryId
     * and structureId.
     */
    @Override
    public void getContractsForNote(int counterpartyId, int projectId, int dictionaryId, int structureId) {

        compositeDisposable.add(
                contractsRepository.getContractsForNote(counterpartyId, projectId, dictionaryId, structureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    array -> {
                        if(array.isSuccess()){

                            try{

                                List<ContractEntity> contractEntities = ContractFactory.createFromJson(array.getData());

                                // The projectId argument is written into every parsed entity,
                                // replacing any value the parser set.
                                contractEntities.forEach(entity -> {
                                    entity.realmSet$projectId(projectId);
                                });

                                // With the ViewApi constructor, viewLocal is null, so a successful
                                // list is dropped.
                                if(viewLocal != null) viewLocal.setContracts(contractEntities);
                            }catch (Exception e) {
                                CrashlyticsHelper.log(e);
                                e.printStackTrace();
                            }
                        } else {
                            // With the ViewLocal constructor, viewApi is null, so API errors are
                            // dropped.
                            if(viewApi != null) viewApi.onFailed(array.getErrors());
                        }
                    },
                    error -> {
                        // The stack trace goes to the debug log, then to Crashlytics, and is
                        // printed; no view is told of the error.
                        Log.d("qwwe", "err: "+ Log.getStackTraceString(error));
                        CrashlyticsHelper.log(error);
                        error.printStackTrace();
                    }
            )
        );

    }

    /**
     * Success is ignored and failures are only logged, so callers learn nothing of the outcome.
     */
    @Override
    public void saveContractsLocal(List<ContractEntity> contractEntities) {

        compositeDisposable.add(
                contractsRepository.saveContractsLocal(contractEntities)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                list -> {
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    error.printStackTrace();
                                }
                        )
        );

    }

/**
 * Same as getContractsForNote, but keyed by counterparty, project and structure without a
 * dictionary id; results are handled the same way.
 */
@Override
public void getForNoteByCounterparty(int counterpartyId, int projectId, int structureId) {

    compositeDisposable.add(
            contractsRepository.getForNoteByCounterparty(counterpartyId, projectId, structureId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            array -> {
                                if(array.isSuccess()){

                                    try{

                                        List<ContractEntity> contractEntities = ContractFactory.createFromJson(array.getData());

                                        contractEntities.forEach(entity -> {
                                            entity.realmSet$projectId(projectId);
                                        });

                                        if(viewLocal != null) viewLocal.setContracts(contractEntities);
                                    }catch (Exception e) {
                                        CrashlyticsHelper.log(e);
                                        e.printStackTrace();
                                    }
                                } else {
                                    if(viewApi != null) viewApi.onFailed(array.getErrors());
                                }
                            },
                            error -> {
                                Log.d("qwwe", "err: "+ Log.getStackTraceString(error));
                                CrashlyticsHelper.log(error);
                                error.printStackTrace();
                            }
                    )
    );

}
}

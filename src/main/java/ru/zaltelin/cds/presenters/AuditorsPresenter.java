/*
 * Fetches contracts for a note from the API and saves contract lists locally. Each instance is
 * wired to either a local-display view or an API-error view, depending on the constructor used.
 * The other view stays null, and each callback checks for null before using it, so a result meant
 * for the unset view is dropped. Requests run on the io scheduler and results arrive on the main
 * thread.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.contracts.ContractsContractInterface;
import ru.zaltelin.cds.entities.ContractEntity;
import ru.zaltelin.cds.factories.ContractFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.ContractsRepository;

public class AuditorsPresenter extends BasePresenter implements ContractsContractInterface.Presenter {



    /**
     * Exactly one of these two is non-null, and which one is fixed by the constructor chosen.
     */
    private ContractsContractInterface.ViewLocal viewLocal;
    private ContractsContractInterface.ViewApi viewApi;

    private ContractsRepository contractsRepository;

    public AuditorsPresenter(Context context, ContractsContractInterface.ViewApi view) {
        super(context);

        this.viewApi = view;

        this.contractsRepository = new ContractsRepository(apiService, db);
    }


    public AuditorsPresenter(Context context, ContractsContractInterface.ViewLocal view) {
        super(context);

        this.viewLocal = view;

        this.contractsRepository = new ContractsRepository(apiService, db);
    }


    /**
     * Parsed contracts are stamped with the requested projectId before being shown, and they go
     * only to viewLocal. An unsuccessful result goes only to viewApi. Parse exceptions and stream
     * errors are logged to Crashlytics and printed but reach no view.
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

                                            // Each entity is given the projectId argument through
                                            // the Realm setter, replacing whatever value the
                                            // parser set.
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
                                    CrashlyticsHelper.log(error);
                                    error.printStackTrace();
                                }
                        )
        );

    }

    /**
     * Success is ignored and failure is only logged, so callers get no confirmation of the save.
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

    @Override
    public void getForNoteByCounterparty(int counterpartyId, int projectId, int structureId) {

    }

}

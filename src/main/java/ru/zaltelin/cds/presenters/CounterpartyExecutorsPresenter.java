/*
 * Filters executor lists in memory against counterparties, with no network or storage call. One
 * constructor sets view and the other sets viewMap, so each method works only on an instance built
 * with the matching constructor.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.zaltelin.cds.contracts.CounterpartyExecutorsContractInterface;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.structure.StructureExecutor;

public class CounterpartyExecutorsPresenter extends BasePresenter implements CounterpartyExecutorsContractInterface.Presenter {

    private final CounterpartyExecutorsContractInterface.View view;
    private final CounterpartyExecutorsContractInterface.ViewMap viewMap;

    public CounterpartyExecutorsPresenter(Context context, CounterpartyExecutorsContractInterface.View view) {
        super(context);

        this.view = view;
        this.viewMap = null;
    }

    public CounterpartyExecutorsPresenter(Context context, CounterpartyExecutorsContractInterface.ViewMap viewMap) {
        super(context);

        this.viewMap = viewMap;
        this.view = null;
    }

    /**
     * Keeps executors whose counterpartyType is "counterparty" and whose nonzero organization_id
     * equals counterpartyId; counterpartyType must be non-null. Requires the View constructor,
     * since view is null otherwise. Example: a counterpartyId of 0 yields an empty list because of
     * the nonzero check.
     */
    @Override
    public void getCounterpartyExecutorsLocal(
            int counterpartyId,
            List<StructureExecutor> list
    ) {
        List<StructureExecutor> executors = new ArrayList<>();

        list.forEach(one -> {
            if(one.realmGet$counterpartyType().equals("counterparty")){
                if(one.realmGet$organization_id() != 0 && one.realmGet$organization_id() == counterpartyId){
                    executors.add(one);
                }
            }
        });

        view.setCounterpartyExecutors(executors);
    }

    /**
     * Builds a map from executor id to the id of the counterparty its organization_id matches. For
     * every counterparty, all executors are scanned. If an executor id is put twice, the last
     * value put is kept. Requires the ViewMap constructor. Example: counterparty ids [5, 9] and
     * executor 12 with organization 9 give {12: 9}.
     */
    @Override
    public void getCounterpartyExecutorsMap(
            List<CounterpartyEntity> list,
            List<StructureExecutor> executorList
    ) {
        HashMap<Integer, Integer> mapExecutor = new HashMap<>();

        list.forEach(
              one -> {
                  executorList.forEach(
                          executor -> {
                              if (executor.realmGet$counterpartyType().equals("counterparty")) {
                                  if(executor.realmGet$organization_id() != 0
                                          && executor.realmGet$organization_id() == one.id) {
                                      mapExecutor.put(
                                              executor.realmGet$id(),
                                              one.id
                                      );
                                  }
                              }
                          }
                  );
              }
        );

        viewMap.setCounterpartyExecutorsMap(mapExecutor);
    }
}

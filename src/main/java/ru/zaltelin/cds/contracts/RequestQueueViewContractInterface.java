/*
 * Pairs a presenter that fetches queued request data with a view that starts loading and sending,
 * receives the whole local list, gets each send result beside its request, and refreshes after an
 * error.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.RequestQueueEntity;

public interface RequestQueueViewContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void getData();
    }

    interface View extends BaseViewContractInterface {
        void getData();

        void onSuccessGetData(List<RequestQueueEntity> AllLocalData);

        void sendData();

        void refreshOnError();

        void onSuccessSendData(RequestQueueEntity requestQueueEntity, Object res);
    }
}

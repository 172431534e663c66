/*
 * Declares only a presenter for queued requests, with no view. Entries are added, sent singly or
 * uploaded as a list, and removed either together with a result or locally by string ID.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.RequestQueueEntity;

public interface RequestQueueContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void addData(RequestQueueEntity requestQueueEntity);

        void removeData(RequestQueueEntity requestQueueEntity, Object result);

        void removeLocalData(String requestQueueEntityId);

        void uploadAllData(List<RequestQueueEntity> requestQueueEntities);

        void sendData(RequestQueueEntity requestQueueEntity);
    }
}

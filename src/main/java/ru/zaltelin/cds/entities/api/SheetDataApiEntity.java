/*
 * Queue request body that pairs note ids with a boolean status;
 * SheetDataEntity.createFromJsonString builds it.
 */
package ru.zaltelin.cds.entities.api;

import java.util.List;

import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;

public class SheetDataApiEntity implements RequestQueueApiInterface {

    public List<Integer> noteIds;
    public boolean status;
}

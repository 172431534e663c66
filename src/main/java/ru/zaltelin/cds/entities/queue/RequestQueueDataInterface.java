package ru.zaltelin.cds.entities.queue;

/**
 * Queue data must turn itself into JSON. QueueObjectEntity re-declares the same toJson contract.
 */
public interface RequestQueueDataInterface {
    /**
     * Для преобразования класса в строку json
     * @return данные в json строке
     */
    String toJson();
}

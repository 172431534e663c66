package ru.zaltelin.cds.entities.queue;

/**
 * Интерфейс для данных очереди запросов
 */
public interface QueueObjectEntity extends RequestQueueDataInterface {
    /**
     * Для преобразования класса в строку json
     * @return данные в json строке
     */
    @Override
    String toJson();
}

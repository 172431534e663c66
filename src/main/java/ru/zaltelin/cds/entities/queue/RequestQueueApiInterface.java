/*
 * Empty marker interface; implementing it adds no methods to a class.
 */
package ru.zaltelin.cds.entities.queue;

public interface RequestQueueApiInterface {
}

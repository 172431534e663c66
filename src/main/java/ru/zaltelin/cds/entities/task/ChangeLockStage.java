/*
 * Wraps one integer value that is set once by the constructor and has no accessor.
 */
package ru.zaltelin.cds.entities.task;

public class ChangeLockStage {
    private int is_block;

    public ChangeLockStage(int is_block) {
        this.is_block = is_block;
    }
}

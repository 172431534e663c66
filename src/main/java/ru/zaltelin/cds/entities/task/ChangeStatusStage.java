/*
 * Carries a state name, a comment and the previous state name, all set once in the constructor and
 * not exposed by accessors.
 */
package ru.zaltelin.cds.entities.task;

public class ChangeStatusStage {
    private String state;
    private String comment;
    private String lastState;

    public ChangeStatusStage(String state, String comment, String lastState) {
        this.state = state;
        this.comment = comment;
        this.lastState = lastState;
    }
}

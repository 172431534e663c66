/*
 * Three task totals, open, accepted and not accepted, exposed only through getters whose names
 * copy the underscored fields.
 */
package ru.zaltelin.cds.entities.api;

public class TaskCount {
    private int open_tasks;
    private int accepted_tasks;
    private int not_accepted_tasks;

    public int getOpen_tasks() {
        return open_tasks;
    }

    public int getAccepted_tasks() {
        return accepted_tasks;
    }

    public int getNot_accepted_tasks() {
        return not_accepted_tasks;
    }
}

/*
 * Models a task state by its name, display title and a color resource id, and remembers the
 * previous name when the state changes. makeStates returns the three known states, each in a new
 * list of fresh instances.
 */
package ru.zaltelin.cds.entities.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;

public class State implements Serializable {

    /**
     * These strings are the values stored in name and matched against elsewhere.
     */
    public static final String STATE_OPEN = "open";
    public static final String STATUS_SUCCESS = "accepted";
    public static final String STATUS_IN_WORK = "not_accepted";

    private String name;
    private String title;
    /**
     * Holds an R.color resource id, as makeStates passes, rather than a resolved color.
     */
    private int colorInt;
    private String lastStateName;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getColorInt() {
        return colorInt;
    }

    public State() {
    }

    public State(String name, String title, int colorInt) {
        this.name = name;
        this.title = title;
        this.colorInt = colorInt;
    }

    /**
     * An instance method that ignores the receiver's fields; index 0 is always the "open" state,
     * which Task.makeTask depends on.
     */
    public List<State> makeStates() {
        List<State> states = new ArrayList<>();
        states.add(new State(STATE_OPEN, "Открыта", R.color.colorPrimary));
        states.add(new State(STATUS_IN_WORK, "Не принято", R.color.colorDanger));
        states.add(new State(STATUS_SUCCESS, "Принято", R.color.colorSuccess));

        return states;
    }

    /**
     * Only the name moves; title and color stay as before. For example, name "open" followed by
     * setState("accepted") leaves lastStateName "open" and name "accepted".
     */
    public void setState(String name) {
        lastStateName = this.name;
        this.name = name;
    }

    public String getLastStateName() {
        return lastStateName;
    }
}

/*
 * Wraps a list of time strings that starts empty; the getter returns that same list, so callers
 * can change it.
 */
package ru.zaltelin.cds.entities.api;

import java.util.ArrayList;
import java.util.List;

public class FreeTimes {
    private List<String> freeTimes = new ArrayList<>();

    public List<String> getFreeTimes() {
        return freeTimes;
    }
}

/*
 * Holds a filter's id, title and value as public strings. It is Serializable, and the no-arg
 * constructor leaves all three null.
 */
package ru.zaltelin.cds.entities.filters;

import java.io.Serializable;

public class NoteFilterEntity implements Serializable {

    public String id;

    public String title;

    public String value;

    public NoteFilterEntity() {
    }

    public NoteFilterEntity(String id, String title, String value) {
        this.id = id;
        this.title = title;
        this.value = value;
    }
}

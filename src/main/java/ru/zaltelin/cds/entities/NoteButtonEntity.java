/*
 * Holds a button's integer id, its title and a type string, all in public fields.
 */
package ru.zaltelin.cds.entities;

public class NoteButtonEntity {
    public int id;
    public String title;
    public String type;

    public NoteButtonEntity(int id, String title, String type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }
}

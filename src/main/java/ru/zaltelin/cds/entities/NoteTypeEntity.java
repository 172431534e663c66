/*
 * A note type described by a color, a type and a status string, enabled unless the five-argument
 * constructor says otherwise. type holds an Android string resource id, and getPriority ranks
 * types by comparing it against R.string ids.
 */
package ru.zaltelin.cds.entities;

import java.io.Serializable;

import ru.zaltelin.cds.R;

public class NoteTypeEntity implements Serializable {

    public int color;
    public int type;
    public String status;
    public boolean enabled = true;
    public int document_id;

    public NoteTypeEntity(int color, int type, String status) {
        this.color = color;
        this.type = type;
        this.status = status;
    }

    public NoteTypeEntity(int color, int type, String status, int document_id, boolean enabled) {
        this.color = color;
        this.type = type;
        this.status = status;
        this.document_id = document_id;
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
    /**
     * setEnabled returns the value it just stored, so a caller can set and test in one expression.
     */
    public boolean setEnabled(boolean value)
    {
        this.enabled = value;
        return value;
    }

    /**
     * Lower numbers rank first: note_type_danger gives 1, note_type_warning 2, note_type_success
     * 3, no_attention 4 and any other resource id 5; for example a type equal to
     * R.string.note_type_warning yields 2.
     */
    public int getPriority() {
        if (type == R.string.note_type_danger) {
            return 1;
        } else if (type == R.string.note_type_warning) {
            return 2;
        } else if (type == R.string.note_type_success) {
            return 3;
        } else if (type == R.string.no_attention) {
            return 4;
        } else {
            return 5;
        }
    }

    @Override
    public String toString() {
        return "NoteTypeEntity{" +
                "color=" + color +
                ", type=" + type +
                ", status='" + status + '\'' +
                ", enabled=" + enabled +
                ", document_id=" + document_id +
                '}';
    }
}

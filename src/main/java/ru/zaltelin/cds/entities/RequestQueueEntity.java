/*
 * A queued request record holding a target url, a type string, a uuid, a data payload and a note
 * number, plus predicates that sort the record into figure, note-file or note-comment kinds by
 * comparing its type with the constants below.
 */
package ru.zaltelin.cds.entities;

public class RequestQueueEntity {

    public static final String TYPE_CREATE_NOTE = "create_note";
    public static final String TYPE_UPDATE_NOTE = "update_note";
    public static final String TYPE_REMOVE_NOTE = "remove_note";
    public static final String TYPE_ADD_NOTE_COMMENT = "add_note_comment";

    public static final String TYPE_ADD_NOTE_FILE = "add_note_file";
    public static final String TYPE_REMOVE_NOTE_FILE = "remove_note_file";

    public static final String TYPE_CREATE_PDF_FIGURE = "create_pdf_figure";
    public static final String TYPE_REMOVE_PDF_FIGURE = "remove_pdf_figure";

    public static final String TYPE_CREATE_INSPECTION_SHEET = "create_inspection_sheet";

    public static final String TYPE_ADD_NOTE_EXTRA_MARK = "add_note_extra_mark";
    public static final String TYPE_REMOVE_NOTE_EXTRA_MARK = "remove_note_extra_mark";


    public int id;
    public String url;
    public String type;
    public String uuid;
    public String data;
    public int note_number;

    /**
     * True for both create and remove PDF figure requests; type must be non-null here, since
     * equals is called on it.
     */
    public boolean isFigure() {
        return (type.equals(TYPE_CREATE_PDF_FIGURE) || type.equals(TYPE_REMOVE_PDF_FIGURE));
    }

    /**
     * Matches only the add-file type, so a remove_note_file request returns false here.
     */
    public boolean isNoteFile() {
        return type.equals(TYPE_ADD_NOTE_FILE);
    }

    public boolean isNoteComment() {
        return type.equals(TYPE_ADD_NOTE_COMMENT);
    }
}

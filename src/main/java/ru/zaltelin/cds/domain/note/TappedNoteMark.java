package ru.zaltelin.cds.domain.note;

import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteExtraMark;

/**
 * Stores information about a tapped note mark
 */
public class TappedNoteMark {
    public StructureNote note;
    public StructureNoteExtraMark extraMark;

    /**
     * Mark tapped on one of the note's extra marks
     */
    public TappedNoteMark(StructureNote note, StructureNoteExtraMark extraMark) {
        // Set when the tap hit one of the note's extra marks rather than its main mark.
        this.note = note;
        this.extraMark = extraMark;
    }

    /**
     * Main mark of the note, without an extra mark
     */
    public TappedNoteMark(StructureNote note) {
        // extraMark is left null, which is how a main-mark tap is told apart from an extra-mark
        // tap.
        this.note = note;
    }
}

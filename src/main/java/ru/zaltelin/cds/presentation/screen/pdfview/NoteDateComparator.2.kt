package ru.zaltelin.cds.presentation.screen.pdfview

import kotlin.comparisons.compareValues

import ru.zaltelin.cds.entities.structure.StructureNote

class NoteDateComparator: Comparator<StructureNote> {
    override fun compare(first: StructureNote, second: StructureNote): Int {
        // Orders notes by date_created ascending. If that field is nullable, an undated note sorts
        // before any dated one.
        return compareValues(first.date_created, second.date_created)
    }
}

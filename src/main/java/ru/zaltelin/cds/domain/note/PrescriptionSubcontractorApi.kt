/*
 * Accumulates note ids in a mutable list; addNoteId appends them and keeps duplicates.
 */
package ru.zaltelin.cds.domain.note

data class PrescriptionSubcontractorApi (
    var noteIds: MutableList<Int> = ArrayList(),
){
    fun addNoteId(id:Int) {
        noteIds.add(id)
    }
}

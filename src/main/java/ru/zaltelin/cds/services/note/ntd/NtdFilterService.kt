/*
 * Keeps, in input order, the Ntd items whose title contains the query ignoring case; an empty
 * query matches all.
 */
package ru.zaltelin.cds.services.note.ntd

import ru.zaltelin.cds.entities.ntd.Ntd

class NtdFilterService {

    fun search(items: List<Ntd>, query: String): List<Ntd> {
        val result = mutableListOf<Ntd>()
        for (ntd in items) {
            if (ntd.title.contains(query, true)) {
                result.add(ntd)
            }
        }
        return result
    }
}

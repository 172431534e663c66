/*
 * Case-insensitive substring search over a flat list of Ntd items by title or description. Before
 * matching, it sets null title, correctiveAction and description to "" on the items themselves.
 */
package ru.zaltelin.cds.services;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.ntd.Ntd;

public class NtdFilterService {
    public List<Ntd> search(List<Ntd> children, String q) {
        // A null query throws. An empty or blank query becomes "", and every item contains it, so
        // all items are returned.
        q = q.trim().toLowerCase();

        List<Ntd> returns = new ArrayList<>();

        for (Ntd ntd : children) {
            if (ntd.title == null) {
                ntd.title = "";
            }
            if (ntd.correctiveAction == null) {
                ntd.correctiveAction = "";
            }
            if (ntd.description == null) {
                ntd.description = "";
            }


            // The title is trimmed before matching but the description is not, and
            // correctiveAction isn't searched. For example, the query "  Pipe " becomes "pipe" and
            // matches the title "Steel Pipe".
            if (ntd.title.trim().toLowerCase().contains(q) || String.valueOf(ntd.description).toLowerCase().contains(q)) {
                returns.add(ntd);
            }
        }

        return returns;
    }
}

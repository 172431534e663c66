/*
 * Filters, searches and sorts StructureNote records stored in Realm. filter turns the checked
 * filter entries into one Realm query, limited to the given structure ids and, when positive, one
 * document id. It then trims the result in memory: it drops notes created after the "to" date,
 * orders by id, keeps only the states remembered by the last stateFilter call, and drops notes
 * numbered 0. stateTypes and the date fields and flags are shared between calls, so the order of
 * calls changes results. search and sort work on lists already loaded, though search may write an
 * empty title back to Realm.
 */
package ru.zaltelin.cds.services;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ru.zaltelin.cds.entities.filters.NoteFilterEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.helpers.DateHelper;

public class NoteFilterService {
    /**
     * Keys looked up in checkedFilters; applyFilter then switches on the entry's own id, so each
     * entry's id must equal one of these strings or the entry is ignored.
     */
    public final static String FILTER_TIME_FROM = "filter_time_from";
    public final static String FILTER_TIME_TO = "filter_time_to";
    public final static String FILTER_AUTHOR = "filter_author";
    public final static String FILTER_ORG_AUTHOR = "filter_org_author";
    public final static String FILTER_EXECUTOR = "filter_executor";
    public final static String FILTER_DICTIONARY = "filter_dictionary";
    public final static String FILTER_EXPIRED = "filter_expired";
    public final static String FILTER_REOPENED = "filter_reopened";
    public final static String FILTER_IN_WORK = "filter_in_work";
    public final static String FILTER_MY_NOTES = "filter_my_notes";
    public final static String FILTER_RETENTION_STATUS = "filter_retention_status";
    public final static String FILTER_SORT = "sort";
    public final static String FILTER_EXECUTOR_TYPE = "executor_type";
    public final static String FILTER_COUNTERPARTY = "counterparty";
    public final static String FILTER_IN_WORK_BEGIN = "inwork_changed_at_begin";
    public final static String FILTER_IN_WORK_END = "inwork_changed_at_end";
    public final static String FILTER_COMPLETED_BEGIN = "completed_changed_at_begin";
    public final static String FILTER_COMPLETED_END = "completed_changed_at_end";
    public final static String FILTER_DEADLINE_BEGIN = "deadline_at_start";
    public final static String FILTER_DEADLINE_END = "deadline_at_end";
    public final static String FILTER_ATTENTION = "attention";

    /**
     * Sort codes for sort(); any other value behaves like SORT_NEW.
     */
    private static final int SORT_NEW = 0;
    private static final int SORT_OLD = 1;
    private static final int SORT_NEW_CHANGES = 2;
    private static final int SORT_OLD_CHANGES = 3;

    private Context context;
    /**
     * Set by stateFilter and read by every later filter call until stateFilter runs again; null or
     * empty means no state restriction.
     */
    private List<String> stateTypes;

    public NoteFilterService(Context context) {
        this.context = context;
    }

    /**
     * Written by applyFilter during one filter call and read by filter afterwards; only the three
     * flags are reset, so the dates keep stale values that matter only while their flag is set.
     */
    private Date fromDate;
    private Date toDate;
    private boolean hasFrom = false;
    private boolean hasTo = false;
    private boolean hasInWork = false;


    /**
     * Sorts the list in place. SORT_OLD is ascending by getTimeIdForFilter, the two change modes
     * order by getUpdatedTimeId (newest first for SORT_NEW_CHANGES), and the default puts the
     * newest creation time first, so a note created at 11:00 comes before one created at 10:00.
     * Long.compare avoids overflow that subtracting the longs could cause.
     */
    public void sort(List<StructureNote> resultNotes, int sort) {
        Log.d("qwwe", "sort: "+sort);
        resultNotes.sort((StructureNote i1, StructureNote i2) -> {
            switch (sort) {
                case SORT_OLD:
                    return Long.compare(i1.getTimeIdForFilter(), i2.getTimeIdForFilter());
                case SORT_NEW_CHANGES:
                    return Long.compare(i2.getUpdatedTimeId(), i1.getUpdatedTimeId());
                case SORT_OLD_CHANGES:
                    return Long.compare(i1.getUpdatedTimeId(), i2.getUpdatedTimeId());
                case SORT_NEW:
                default:
                    return Long.compare(i2.getDate_created().getTime(), i1.getDate_created().getTime());

            }
        });
    }

    /**
     * Returns a new list of notes whose state is in states. As a side effect it stores states for
     * later filter calls. states must not be null.
     */
    public List<StructureNote> stateFilter(List<StructureNote> notes, List<String> states) {
        stateTypes = states;
        List<StructureNote> result = new ArrayList<>();
        notes.forEach(item -> {
            if (states.contains(item.realmGet$state())) {
                result.add(item);
            }
        });
        return result;
    }

    /**
     * Matches notes whose trimmed, lower-cased title contains the trimmed, lower-cased query, or
     * whose number's decimal text contains it. For example " 12 " matches number 312 and title
     * "Item 12A". An empty query matches every note, since contains("") is true.
     */
    public List<StructureNote> search(List<StructureNote> notes, String search) {
        String searchLow = search.trim().toLowerCase();
        List<StructureNote> results = new ArrayList<>();
        notes.forEach(item -> {
            // A null title is replaced by "" in a committed Realm transaction, so the trim below
            // cannot throw; this change persists in the store.
            if (item.realmGet$title() == null) {
                try (Realm realmInstance = Realm.getDefaultInstance()) {
                    realmInstance.executeTransaction(realm -> item.realmSet$title(""));
                }
            }
            if (item.realmGet$title().trim().toLowerCase().contains(searchLow)
                    || String.valueOf(item.realmGet$number()).contains(searchLow))
                results.add(item);
        });
        return results;
    }

    /**
     * Builds the filter key order, runs the Realm query through applyFilter, then post-processes
     * the result. Must be called after any stateFilter call whose states should apply.
     */
    public List<StructureNote> filter(List<Integer> structureIdList, HashMap<String, NoteFilterEntity> checkedFilters, int documentId) {
        ArrayList<String> filtersList = getFiltersList();
        List<StructureNote> resultNotes = new ArrayList<>();
        Integer[] ints = structureIdList.toArray(new Integer[structureIdList.size()]);
        resultNotes.addAll(applyFilter(ints, filtersList, checkedFilters, documentId));
        // Drops notes created after toDate, the last millisecond of the chosen "to" day.
        if (hasTo) {
            resultNotes.removeIf(n -> n.realmGet$date_created().after(toDate));
        }

        // Flags are cleared so the next call does not inherit this call's date or in-work
        // conditions.
        hasFrom = false;
        hasTo = false;
        hasInWork = false;
        // Orders by ascending id; callers can re-order with sort().
        resultNotes.sort((StructureNote i1, StructureNote i2) -> Integer.compare(i1.getId(), i2.getId()));
        if (stateTypes != null && !stateTypes.isEmpty()) {
            resultNotes.removeIf(n->!stateTypes.contains(n.realmGet$state()));
        }
        // Notes whose number is 0 are always removed from the result.
        resultNotes.removeIf(n->n.realmGet$number()==0);
        return resultNotes;
    }

    /**
     * Adds one condition per checked filter to a single query; Realm joins chained conditions with
     * AND. List filters expect comma-separated integers, so "3,7" becomes in(user.id, [3, 7]),
     * while "3, 7" makes Integer.parseInt throw NumberFormatException. Unknown ids add nothing.
     */
    private List<StructureNote> applyFilter(Integer[] structureIdList, ArrayList<String> filtersList, HashMap<String, NoteFilterEntity> checkedFilters, int documentId) {
        ArrayList<StructureNote> notes = new ArrayList<>();
        // A null list yields an empty result, though getFiltersList never returns null.
        if (filtersList != null) {
            RealmQuery<StructureNote> notesQuery = Realm.getDefaultInstance().where(StructureNote.class);
            notesQuery.in("structure_id", structureIdList);

            // A documentId of 0 or less means no document restriction.
            if (documentId > 0) {
                notesQuery.equalTo("document_id", documentId);
            }
            filtersList.forEach(item -> {
                NoteFilterEntity nfe;
                // Only keys present in checkedFilters are applied, in the order of getFiltersList.
                if ((nfe = checkedFilters.get(item)) != null) {
                    switch (nfe.id) {
                        case FILTER_AUTHOR:
                            notesQuery.in("user.id", Arrays.stream(nfe.value.split(",")).map(s -> Integer.parseInt(s)).toArray(Integer[]::new));
                            break;
                        case FILTER_ORG_AUTHOR:
                            notesQuery.equalTo("user.organization", nfe.value);
                            break;
                        case FILTER_EXECUTOR:
                            notesQuery.in("executor.id", Arrays.stream(nfe.value.split(",")).map(s -> Integer.parseInt(s)).toArray(Integer[]::new));
                            break;
                        case FILTER_DICTIONARY:
                            notesQuery.in("noteDictionaries.id", Arrays.stream(nfe.value.split(",")).map(s -> Integer.parseInt(s)).toArray(Integer[]::new));
                            break;
                        case FILTER_ATTENTION:
                            notesQuery.in("noteAudits.id", Arrays.stream(nfe.value.split(",")).map(s -> Integer.parseInt(s)).toArray(Integer[]::new));
                            break;
                        case FILTER_TIME_FROM:
                            // If DateHelper.getDate returns null for an unparsable value,
                            // requireNonNull throws NullPointerException.
                            fromDate = Objects.requireNonNull(DateHelper.getDate(nfe.value, "yyyy-MM-dd"));
                            hasFrom = true;
                            notesQuery.greaterThanOrEqualTo("date_created", fromDate);
                            break;
                        case FILTER_TIME_TO:
                            hasTo = true;
                            // The "to" day is widened to its last millisecond, so value D becomes
                            // "D 23:59:59.999". between uses fromDate only when FILTER_TIME_FROM
                            // was handled first, which the order in getFiltersList ensures.
                            toDate = Objects.requireNonNull(DateHelper.getDate(nfe.value + " 23:59:59.999", "yyyy-MM-dd HH:mm:ss.SSS"));
                            if (hasFrom)
                                notesQuery.between("date_created", fromDate, toDate);
                            else
                                notesQuery.lessThanOrEqualTo("date_created", toDate);
                            break;
                        case FILTER_EXPIRED:
                            // Expired means a deadline is set, it is before the start of the given
                            // day and the state is "open".
                            notesQuery
                                    .isNotNull("date_deadline").and()
                                    .lessThan("date_deadline", DateHelper.getDate(nfe.value, "yyyy-MM-dd")).and()
                                    .equalTo("state", "open");
                            break;
                        case FILTER_REOPENED:
                            notesQuery.equalTo("is_reopen", 1);
                            break;
                        case FILTER_IN_WORK:
                            // Sets the flag that adds the deadline condition after the loop.
                            hasInWork = true;
                            notesQuery
                                    .notEqualTo("state", "completed")
                            ;
                            break;
                        case FILTER_MY_NOTES:
                            // Unlike FILTER_AUTHOR, this takes exactly one integer id.
                            notesQuery.equalTo("user.id", Integer.parseInt(nfe.value));
                            break;
                        case FILTER_RETENTION_STATUS:
                            notesQuery.equalTo("retention_status_id", Integer.parseInt(nfe.value));
                            break;
                        case FILTER_EXECUTOR_TYPE:
                            Log.d("qwwe", "cparty: " + nfe.value);
                            // The value is parsed as an integer and compared with isCounterparty.
                            notesQuery.equalTo("isCounterparty", Integer.parseInt(nfe.value));
                            break;
                        case FILTER_COUNTERPARTY:
                            notesQuery.equalTo("executorOrganization.title", nfe.value);
                            break;
                        case FILTER_IN_WORK_BEGIN:
                            // Begin filters start at midnight of the given day; the matching end
                            // filters run to its last millisecond, the same way as FILTER_TIME_TO.
                            notesQuery.greaterThanOrEqualTo("inwork_changed_at", Objects.requireNonNull(DateHelper.getDate(nfe.value, "yyyy-MM-dd")));
                            break;
                        case FILTER_IN_WORK_END:
                            notesQuery.lessThanOrEqualTo("inwork_changed_at", Objects.requireNonNull(DateHelper.getDate(nfe.value + " 23:59:59.999", "yyyy-MM-dd HH:mm:ss.SSS")));
                            break;
                        case FILTER_COMPLETED_BEGIN:
                            notesQuery.greaterThanOrEqualTo("completed_changed_at", Objects.requireNonNull(DateHelper.getDate(nfe.value, "yyyy-MM-dd")));
                            break;
                        case FILTER_COMPLETED_END:
                            notesQuery.lessThanOrEqualTo("completed_changed_at", Objects.requireNonNull(DateHelper.getDate(nfe.value + " 23:59:59.999", "yyyy-MM-dd HH:mm:ss.SSS")));
                            break;
                        case FILTER_DEADLINE_BEGIN:
                            notesQuery.greaterThanOrEqualTo("date_deadline", Objects.requireNonNull(DateHelper.getDate(nfe.value, "yyyy-MM-dd")));
                            break;
                        case FILTER_DEADLINE_END:
                            notesQuery.lessThanOrEqualTo("date_deadline", Objects.requireNonNull(DateHelper.getDate(nfe.value + " 23:59:59.999", "yyyy-MM-dd HH:mm:ss.SSS")));
                            break;
                    }
                }
            });
            // Repeats the upper bound on date_created as a negated condition, applied after all
            // filters.
            if (hasTo)
                notesQuery.not().greaterThan("date_created", toDate);

            // In-work notes also include those whose deadline has not passed yet
            if (hasInWork)
                notesQuery.not().lessThan("date_deadline", new Date());
            // The results are Realm objects from a default instance that is not closed here.
            notes.addAll(notesQuery.findAll());
        }
        return notes;
    }

    /**
     * Returns a new list each call. Its order sets the order in which applyFilter handles filters,
     * and FILTER_TIME_FROM must stay before FILTER_TIME_TO. FILTER_SORT is not listed, so it never
     * changes the query.
     */
    private ArrayList<String> getFiltersList() {
        return new ArrayList<String>() {{
            add(FILTER_TIME_FROM);
            add(FILTER_TIME_TO);
            add(FILTER_AUTHOR);
            add(FILTER_RETENTION_STATUS);
            add(FILTER_ORG_AUTHOR);
            add(FILTER_EXECUTOR);
            add(FILTER_DICTIONARY);
            add(FILTER_EXPIRED);
            add(FILTER_REOPENED);
            add(FILTER_IN_WORK);
            add(FILTER_MY_NOTES);
            add(FILTER_ATTENTION);
            add(FILTER_EXECUTOR_TYPE);
            add(FILTER_COUNTERPARTY);
            add(FILTER_IN_WORK_BEGIN);
            add(FILTER_IN_WORK_END);
            add(FILTER_COMPLETED_BEGIN);
            add(FILTER_COMPLETED_END);
            add(FILTER_DEADLINE_BEGIN);
            add(FILTER_DEADLINE_END);
        }};
    }


}

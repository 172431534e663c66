/*
 * Builds query strings for note list requests from UI filter selections, kept in one shared,
 * mutable Uri.Builder. Each call first removes any earlier value for the same parameter, rewrites
 * sort codes into field names, optionally translates a UI key into its server parameter name, and
 * appends the result. The getters then prefix the accumulated query with one of two endpoint
 * paths, so filters must be populated before a URL is read.
 */
package ru.zaltelin.cds.services;

import android.net.Uri;

import java.util.HashMap;
import java.util.Set;

public class CommonNoteFilterService {
    public static final String FILTER_TIME_FROM = "created_at_begin";
    public static final String FILTER_TIME_TO = "created_at_end";

    public static final String FILTER_DICTIONARY = "dictionary_id";
    public static final String FILTER_DEADLINE_BEGIN = "deadline_at_start";
    public static final String FILTER_DEADLINE_END = "deadline_at_end";
    public static final String FILTER_RETENTION_STATUS = "retention_status_id";
    public static final String FILTER_IN_WORK = "in_work";
    public static final String FILTER_EXPIRED = "date_deadline";

    public static final String FILTER_REOPENED = "is_reopen";

    public static final String FILTER_SORT = "sort";

    public static final String FILTER_EXECUTOR = "executor_id";

    public static final String FILTER_COUNTERPARTY = "executor_organization_id";

    /**
     * FILTER_MY_NOTES and FILTER_AUTHOR share the same parameter name, so setting either one
     * replaces the other.
     */
    public static final String FILTER_MY_NOTES = "user_id";

    public static final String FILTER_AUTHOR = "user_id";

    public static final String FILTER_ORG_AUTHOR = "author_organization_id";

    public static final String FILTER_AUDITOR = "auditor_id";

    public static final String FILTER_EXECUTOR_TYPE = "is_counterparty";

    public static final String TYPE_SORT = "sort";

    public static final String TYPE_SEARCH = "search";

    public static final String FILTER_IN_WORK_BEGIN = "inwork_changed_at_begin";
    public static final String FILTER_IN_WORK_END = "inwork_changed_at_end";
    public static final String FILTER_COMPLETED_BEGIN = "completed_changed_at_begin";
    public static final String FILTER_COMPLETED_END = "completed_changed_at_end";

    public static final String FILTER_STATE = "state";

    /**
     * Maps UI filter keys to server parameter names. A key missing from this map translates to
     * null.
     */
    private static final HashMap<String, String> filters = new HashMap<String, String>() {{
        put("filter_time_from", FILTER_TIME_FROM);
        put("filter_time_to", FILTER_TIME_TO);
        put("filter_author", FILTER_AUTHOR);
        put("filter_retention_status", FILTER_RETENTION_STATUS);
        put("filter_org_author", FILTER_ORG_AUTHOR);
        put("filter_executor", FILTER_EXECUTOR);
        put("filter_dictionary", FILTER_DICTIONARY);
        put("filter_expired", FILTER_EXPIRED);
        put("filter_reopened", FILTER_REOPENED);
        put("filter_in_work", FILTER_IN_WORK);
        put("filter_my_notes", FILTER_MY_NOTES);
        // The sort and date-range keys map to themselves, so they give the same parameter whether
        // or not isFilter is set.
        put(FILTER_SORT, FILTER_SORT);
        put("attention", FILTER_AUDITOR);
        put("executor_type", FILTER_EXECUTOR_TYPE);
        put("counterparty", FILTER_COUNTERPARTY);
        put(FILTER_IN_WORK_BEGIN, FILTER_IN_WORK_BEGIN);
        put(FILTER_IN_WORK_END, FILTER_IN_WORK_END);
        put(FILTER_COMPLETED_BEGIN, FILTER_COMPLETED_BEGIN);
        put(FILTER_COMPLETED_END, FILTER_COMPLETED_END);
        put(FILTER_DEADLINE_BEGIN, FILTER_DEADLINE_BEGIN);
        put(FILTER_DEADLINE_END, FILTER_DEADLINE_END);
    }};

    /**
     * Shared between all populate calls and the getters, and replaced outright by clear and
     * populateCommonUrl.
     */
    public Uri.Builder builder = new Uri.Builder();

    public void populateCommonFilterUrl(String type, String value) {
        populateCommonFilterUrl(type, value, false);
    }

    /**
     * The sort check runs on the raw type, before translation. For example, ("filter_executor",
     * "5,7,", true) removes any old executor_id, then appends executor_id=5,7.
     */
    public void populateCommonFilterUrl(String type, String value, boolean isFilter) {
        clear(type, isFilter);
        if (type.equals(FILTER_SORT)) {
            switch (value) {
                case "1":
                    value = "created_at";
                    break;
                case "2":
                    value = "-updated_at";
                    break;
                case "3":
                    value = "updated_at";
                    break;
                // Unknown codes such as "9" fall back to newest-created-first, the same as "0".
                case "0":
                default:
                    value = "-created_at";
            }
        }
        if (isFilter) {
            type = filters.get(type);
        }
        // Only one trailing comma is stripped: "1,," becomes "1,".
        if (value.endsWith(",")) {
            value = value.substring(0, value.length() - 1);
        }
        builder.appendQueryParameter(type, value);
    }

    public void populateCommonUrl(String type, String value) {
        // Starting a new builder drops every earlier parameter, so the query holds only this one.
        // The key is never translated through the filters map.
        builder = new Uri.Builder();
        if (type.equals(FILTER_SORT)) {
            switch (value) {
                case "1":
                    value = "created_at";
                    break;
                case "2":
                    value = "-updated_at";
                    break;
                case "3":
                    value = "updated_at";
                    break;
                case "0":
                default:
                    value = "-created_at";
            }
        }
        if (value.endsWith(",")) {
            value = value.substring(0, value.length() - 1);
        }
        builder.appendQueryParameter(type, value);
    }

    public String getUrl() {
        // The builder has no scheme or host, so with parameters it renders as "?name=value…" and
        // can be appended straight after the path.
        String query = builder.build().toString();

        return "common/notes" + query;
    }

    public String getUrlForStatusChange() {
        String query = builder.build().toString();

        return "note/notes-status-change" + query;
    }

    public String getFiltersQueryString() {
        return builder.build().toString();
    }

    /**
     * Rebuilds the query without the given parameter, taking the untranslated key and translating
     * it itself when isFiltrable is set. getQueryParameter keeps only the first value of each
     * name, so repeated parameters collapse to one.
     */
    public void clear(String type, boolean isFiltrable) {
        if (isFiltrable) {
            type = filters.get(type);
        }
        Uri oldUri = builder.build();
        Set<String> getQueryParameterNames = oldUri.getQueryParameterNames();
        Uri.Builder newUri = oldUri.buildUpon().clearQuery();
        for (String s : getQueryParameterNames) {
            if (s.equals(type)) continue;
            newUri.appendQueryParameter(s, oldUri.getQueryParameter(s));
        }
        builder = newUri;
    }
}

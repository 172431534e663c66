/*
 * Lists work types and filters them by title. addDataSet stores the full list in allValues, which
 * is the source for every search. The filter replaces the displayed data with the matches, so an
 * empty query brings back every item.
 */
package ru.zaltelin.cds.adapters.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.task.holder.WorkTypeHolder;
import ru.zaltelin.cds.entities.task.WorkType;

public class WorkTypeAdapter extends BaseAdapter<WorkTypeHolder, WorkType> implements Filterable {

    /**
     * Holds the unfiltered list. It is set only through addDataSet, which must run before any
     * filtering, or the loop meets a null list.
     */
    private List<WorkType> allValues;

    @Override
    public WorkTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taxonomy, parent, false);
        return new WorkTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkTypeHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(data.get(position));
    }

    @Override
    public void addDataSet(List<WorkType> dataSet) {
        allValues = dataSet;
        super.addDataSet(dataSet);
    }


    @Override
    public Filter getFilter() {
        return workTypeFilter;
    }

    private Filter workTypeFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<WorkType> filterResultsData = new ArrayList<>();
            // A null or empty query keeps every work type.
            if (constraint == null || constraint.length() == 0) {
                filterResultsData.addAll(allValues);
            } else {
                // Case-insensitive substring match where only the query is trimmed. For example, "
                // CON " becomes "con" and matches the title "Concrete works".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (WorkType workType : allValues) {
                    if (workType.getTitle().toLowerCase().contains(filterPattern)) {
                        filterResultsData.add(workType);
                    }
                }
            }

            FilterResults result = new FilterResults();
            result.values = filterResultsData;
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the displayed list in place with the matches.
            data.clear();
            data.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}

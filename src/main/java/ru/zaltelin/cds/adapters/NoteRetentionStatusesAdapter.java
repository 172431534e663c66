/*
 * Spinner adapter that takes count, items and row text straight from the given list of strings,
 * and uses the position as the item id.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.zaltelin.cds.R;

/**
 * Spinner rows of the retention statuses.
 */
public class NoteRetentionStatusesAdapter extends BaseAdapter {

    private final List<String> statuses;

    public NoteRetentionStatusesAdapter(List<String> statuses) {
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public String getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row from note_retention_units_item, whose root has to be a
        // TextView for this cast.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.note_retention_units_item, parent, false);
        view.setText(statuses.get(position));
        return view;
    }
}

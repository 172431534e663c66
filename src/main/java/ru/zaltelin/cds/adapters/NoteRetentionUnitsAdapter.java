/*
 * Spinner adapter over a list of StructureNoteRetentionUnit. getItem returns the whole unit at a
 * position, so a caller can read more than the title shown in the row.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit;

/**
 * Spinner rows of the retention units; the position equals the unit id.
 */
public class NoteRetentionUnitsAdapter extends BaseAdapter {

    private final List<StructureNoteRetentionUnit> units;

    public NoteRetentionUnitsAdapter(List<StructureNoteRetentionUnit> units) {
        this.units = units;
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public StructureNoteRetentionUnit getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated from note_retention_units_item on each call, cast to TextView
        // and filled with the unit's title.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.note_retention_units_item, parent, false);
        view.setText(units.get(position).getTitle());
        return view;
    }
}

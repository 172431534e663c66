/*
 * Shows a list of Structure items, inflating each row from the structure list item layout and
 * filling it through StructuresHolder.bind. Deleted structures stay hidden unless the settings
 * turn on the archive.
 */
package ru.zaltelin.cds.adapters.structure;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.databinding.StructureListItemBinding;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.structure.Structure;

public class StructuresAdapter extends BaseAdapter<StructuresHolder, Structure> {

    /**
     * May be null, and then deleted structures are always hidden.
     */
    SettingsEntity settingsEntity;

    public StructuresAdapter(List<Structure> data, SettingsEntity settingsEntity) {
        this.data= data;
        this.settingsEntity = settingsEntity;
    }

    @Override
    public StructuresHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StructureListItemBinding binding = StructureListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new StructuresHolder(binding);
    }

    @Override
    public void onBindViewHolder(StructuresHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Structure structure = data.get(position);

        // A structure with deleted_at set is bound only if settingsEntity exists and
        // getShowArchive() returns 1. Otherwise the row is hidden.
        holder.itemView.setVisibility(View.VISIBLE);
        // Visibility is reset to VISIBLE just before this check because rows are recycled. A view
        // hidden for a deleted structure would otherwise stay GONE when reused for a live one.
        if (structure.realmGet$deleted_at() != null) {
            if (settingsEntity != null && settingsEntity.getShowArchive() == 1) holder.bind(structure);
            else holder.itemView.setVisibility(View.GONE);
        } else {
            holder.bind(structure);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (data != null) {
            return data.size();
        } else return 0;
    }
}

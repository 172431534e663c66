/*
 * Shows document layers with a title and an on/off icon, and lets the user switch each layer or
 * all of them at once. A row click flips the layer's enabled flag in the entity and redraws only
 * that icon. toggleSelectAll writes one shared value into every entity and redraws the whole list.
 * All layer state lives in the LayersEntity objects; the adapter only keeps the direction of the
 * next select-all.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.LayersItemBinding;
import ru.zaltelin.cds.entities.LayersEntity;

public class DocLayersAdapter extends RecyclerView.Adapter<DocLayersAdapter.ViewHolder> {
    /**
     * Starts true, so the first toggleSelectAll turns every layer off and sets the label to the
     * show text.
     */
    private boolean isSelectedAll = true;
    private final Context context;
    private final List<LayersEntity> layersItems;

    public DocLayersAdapter(Context context, List<LayersEntity> itemList) {
        this.context = context;
        this.layersItems = itemList;
    }

    public void toggleSelectAll(TextView layersToggleTextView) {
        isSelectedAll = !isSelectedAll;
        // Must run after the flip so the entities receive the new value.
        updateListEnabled();
        if (isSelectedAll)
            layersToggleTextView.setText(context.getString(R.string.layers_hide));
        else
            layersToggleTextView.setText(context.getString(R.string.layers_show));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayersItemBinding binding = LayersItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        LayersEntity layersItem = layersItems.get(position);
        holder.binding.textListItem.setText(layersItem.getTitle());
        holder.binding.checkBoxListItem.setImageDrawable(getLayerImage(layersItem.getEnabled()));
        holder.binding.checkBoxListItem.setOnClickListener(view -> {
            // setEnabled returns the value to draw, which is used instead of reading the entity
            // again.
            boolean enabled = layersItem.setEnabled(!layersItem.getEnabled());
            holder.binding.checkBoxListItem.setImageDrawable(getLayerImage(enabled));
        });
    }

    @Override
    public int getItemCount() {
        return layersItems.size();
    }

    private void updateListEnabled() {
        for (LayersEntity layersEntity : layersItems) {
            layersEntity.setEnabled(isSelectedAll);
        }
        // A full refresh is needed because every row's icon may have changed.
        notifyDataSetChanged();
    }

    private Drawable getLayerImage(boolean enabled) {
        if (enabled) {
            return context.getResources().getDrawable(R.drawable.ic_layer_on);
        } else {
            return context.getResources().getDrawable(R.drawable.ic_layer_off);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LayersItemBinding binding;

        ViewHolder(LayersItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

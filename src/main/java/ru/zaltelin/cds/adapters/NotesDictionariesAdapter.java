/*
 * Shows note dictionaries as rows that each hold one title. The list comes from the caller and can
 * be swapped out through update. Rows have no click handling.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.databinding.NotesDictionaryItemBinding;
import ru.zaltelin.cds.entities.structure.StructureNoteDictionary;

public class NotesDictionariesAdapter extends RecyclerView.Adapter<NotesDictionariesAdapter.ViewHolder> {

    private final Context context;

    /**
     * Replaced, not copied, by update. It may be null, and then the list shows no rows.
     */
    private List<StructureNoteDictionary> noteDictionaries;

    public NotesDictionariesAdapter(Context context, List<StructureNoteDictionary> noteDictionaries) {
        this.context = context;
        this.noteDictionaries = noteDictionaries;
    }

    public void update(List<StructureNoteDictionary> noteDictionaries) {
        this.noteDictionaries = noteDictionaries;
        // Redraws every row because the new list may differ from the old one in size and order.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        NotesDictionaryItemBinding binding = NotesDictionaryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        StructureNoteDictionary dictionary = noteDictionaries.get(position);

        // A null entry skips setText, so a recycled row keeps whatever title it showed before.
        if (dictionary != null) {
            holder.binding.title.setText(dictionary.realmGet$title());
        }
    }

    @Override
    public int getItemCount() {
        return noteDictionaries != null ? noteDictionaries.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final NotesDictionaryItemBinding binding;

        ViewHolder(@NonNull final NotesDictionaryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

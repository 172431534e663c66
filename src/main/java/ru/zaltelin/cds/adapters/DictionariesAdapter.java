/*
 * Lists dictionary entries by title with a check icon and lets the user toggle any number of them.
 * The chosen entries are kept in a list. With the first constructor it is a fresh empty list; with
 * the four-argument constructor it is the caller's list, which is then changed in place. Binding
 * draws the check from that list and notifies the listener for each entry that is already
 * selected. A click flips the row's state, adds or removes the entry, and reports the new state.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.DictionaryItemBinding;
import ru.zaltelin.cds.entities.DictionaryEntity;

public class DictionariesAdapter extends RecyclerView.Adapter<DictionariesAdapter.ViewHolder> {

    private final List<DictionaryEntity> noteDictionaries;
    private final OnItemClickListener listener;
    private final Context context;
    /**
     * Replaced by the caller's list when the second constructor is used; the first constructor
     * keeps this empty list.
     */
    private List<DictionaryEntity> selectedDictionaries = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClicked(DictionaryEntity item, boolean selected);
    }

    public DictionariesAdapter(Context context, List<DictionaryEntity> noteDictionaries, OnItemClickListener listener) {
        this.context = context;
        this.noteDictionaries = noteDictionaries;
        this.listener = listener;
    }

    public DictionariesAdapter(Context context, List<DictionaryEntity> noteDictionaries, List<DictionaryEntity> selectedDictionaries, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.noteDictionaries = noteDictionaries;
        this.selectedDictionaries = selectedDictionaries;
        this.listener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DictionaryItemBinding binding = DictionaryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DictionaryEntity item = noteDictionaries.get(position);
        holder.bind(context, item, listener);
        holder.binding.title.setText(item.title);
    }

    @Override
    public int getItemCount() {
        if (noteDictionaries != null)
            return noteDictionaries.size();
        else
            return 0;
    }

    /**
     * Declared as a non-static inner class, so holders read and change the adapter's
     * selectedDictionaries directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        DictionaryItemBinding binding;
        boolean selected = false;

        ViewHolder(DictionaryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(Context context, DictionaryEntity item, OnItemClickListener listener) {
            // Cleared first so a recycled row does not keep a check from another entry.
            binding.check.setImageDrawable(null);
            selected = selectedDictionaries.contains(item);
            if (selected) {
                binding.check.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_check));
                // For a selected entry the listener receives false and then true. This happens on
                // every bind of that row, including rebinds after scrolling.
                listener.onItemClicked(item, false);
                listener.onItemClicked(item, true);
            }

            itemView.setOnClickListener(view -> {
                selected = !selected;
                Drawable drawable = null;
                // Looked up from the clicked root view by the same id that the binding's check
                // field refers to.
                ImageButton imageButton = view.findViewById(R.id.check);
                if (selected) {
                    drawable = AppCompatResources.getDrawable(context, R.drawable.ic_check);
                    selectedDictionaries.add(item);
                } else {
                    selectedDictionaries.remove(item);
                }
                imageButton.setImageDrawable(drawable);

                listener.onItemClicked(item, selected);
            });
        }
    }
}

/*
 * Shows recently used note titles, one row per key of a LimitedHashMap. A tap reports the title
 * together with its stored description. Keys are copied into items once, at construction, while
 * descriptions are read from the map each time a row binds.
 */
package ru.zaltelin.cds.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.zaltelin.cds.databinding.NotesTitlesPopupItemBinding;
import ru.zaltelin.cds.utils.LimitedHashMap;

public class NotesLastTitlesAdapter  extends RecyclerView.Adapter<NotesLastTitlesAdapter.ViewHolder> {

    private final List<String> items;
    private final LimitedHashMap<String, String> map;
    private final OnItemClickListener listener;

    public NotesLastTitlesAdapter(LimitedHashMap<String, String> map, OnItemClickListener listener) {
        this.map = map;
        this.listener = listener;
        // Rows follow the order the map's entrySet yields. Keys added to the map later never show,
        // since items isn't rebuilt.
        this.items = new ArrayList<>();
        for (Map.Entry<String, String> row : map.entrySet()) {
            items.add(row.getKey().toString());
        }
    }

    @NonNull
    @Override
    public NotesLastTitlesAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        NotesTitlesPopupItemBinding binding = NotesTitlesPopupItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new NotesLastTitlesAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotesLastTitlesAdapter.ViewHolder holder, final int position) {
        String key = items.get(position);
        // Looked up live, so a key removed from the map since construction binds a null
        // description.
        String description = map.get(key);
        holder.bind(key, description, listener);
        holder.binding.title.setText(key);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final NotesTitlesPopupItemBinding binding;

        ViewHolder(@NonNull final NotesTitlesPopupItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(String title, String description, OnItemClickListener listener) {
            // The listener is replaced on every bind, so a recycled row reports the title it
            // currently shows.
            itemView.setOnClickListener(e -> listener.onNoteTitleItemClicked(title, description));
        }
    }

    public interface OnItemClickListener {
        void onNoteTitleItemClicked(String title, String description);
    }
}

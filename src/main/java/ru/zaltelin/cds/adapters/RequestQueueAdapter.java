/*
 * Renders the pending request queue as a numbered list, one row per RequestQueueEntity. Each row
 * has a title built from the note number and a subtitle naming the kind of item to sync. Data is
 * replaced as a whole through updateData, which redraws every row.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.RequestQueueItemBinding;
import ru.zaltelin.cds.entities.RequestQueueEntity;

public class RequestQueueAdapter extends RecyclerView.Adapter<RequestQueueAdapter.ViewHolder> {
    private final Context context;
    private List<RequestQueueEntity> requestQueueEntities;

    public RequestQueueAdapter(Context context, List<RequestQueueEntity> data) {
        this.context = context;
        this.requestQueueEntities = data;
    }

    public void updateData(List<RequestQueueEntity> data) {
        this.requestQueueEntities = data;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RequestQueueItemBinding binding = RequestQueueItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RequestQueueEntity requestQueueEntity = requestQueueEntities.get(position);

        // Numbers give the 1-based display order, not an id from the entity: the third row shows
        // 3.
        holder.binding.number.setText(String.valueOf(position + 1));

        // A note number of 0 gets the new-note title. Any other number is appended to the sync
        // title string; for example, note 42 gives that string followed by 42.
        if (requestQueueEntity.note_number != 0) {
            holder.binding.title.setText(context.getResources().getString(R.string.sync_object_title) + requestQueueEntity.note_number);
        } else {
            holder.binding.title.setText(context.getResources().getString(R.string.note_new_title));
        }

        // File is checked before comment, so an entity that reports both shows the file subtitle.
        // When neither holds, the subtitle is hidden so a recycled row does not keep an old one.
        if (requestQueueEntity.isNoteFile()) {
            holder.binding.subtitle.setText(context.getResources().getString(R.string.sync_object_subtitle_file));
            holder.binding.subtitle.setVisibility(View.VISIBLE);
        } else if (requestQueueEntity.isNoteComment()) {
            holder.binding.subtitle.setText(context.getResources().getString(R.string.sync_object_subtitle_comment));
            holder.binding.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.binding.subtitle.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Null data counts as an empty list.
        if (requestQueueEntities != null) {
            return requestQueueEntities.size();
        } else {
            return 0;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RequestQueueItemBinding binding;

        ViewHolder(RequestQueueItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

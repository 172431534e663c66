/*
 * Lists CounterpartyEntity titles and puts a check icon on the row whose id equals
 * selectedCounterparty's id. The mark is decided only in bind, from that field. A click just
 * forwards the item to OnItemClickListener and changes neither the field nor any check mark, so a
 * new marked row can only appear when the adapter is rebuilt or rebound with another selection.
 * setData only copies its arguments into the public fields.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.NoteFilterOrganizationsDialogItemBinding;
import ru.zaltelin.cds.entities.CounterpartyEntity;

public class NoteFiltersCounterpartyOrganizationsAdapter extends RecyclerView.Adapter<NoteFiltersCounterpartyOrganizationsAdapter.ViewHolder> {

    private final List<CounterpartyEntity> organizationEntities;
    /**
     * bind reads this field on every row; no method here assigns it after the constructor.
     */
    private CounterpartyEntity selectedCounterparty;
    private final OnItemClickListener listener;
    public String id;
    public String title;
    public TextView v;
    public ImageView check;
    private Context context;

    public interface OnItemClickListener {
        void onOnCounterpartyOrganizationClicked(CounterpartyEntity organizationEntity);
    }

    public NoteFiltersCounterpartyOrganizationsAdapter(List<CounterpartyEntity> organizationEntities, CounterpartyEntity selectedCounterparty, OnItemClickListener listener, Context context) {
        this.organizationEntities = organizationEntities;
        this.selectedCounterparty = selectedCounterparty;
        this.listener = listener;
        this.context = context;
    }

    public void setData(String id, String title, TextView textView, ImageView check) {
        this.id = id;
        this.title = title;
        this.v = textView;
        this.check = check;
    }

    @NonNull
    @Override
    public NoteFiltersCounterpartyOrganizationsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        NoteFilterOrganizationsDialogItemBinding binding = NoteFilterOrganizationsDialogItemBinding.inflate(inflater, parent, false);
        return new NoteFiltersCounterpartyOrganizationsAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoteFiltersCounterpartyOrganizationsAdapter.ViewHolder holder, int position) {
        final CounterpartyEntity item = organizationEntities.get(position);
        holder.bind(item, listener);
        holder.binding.title.setText(item.title);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder, which reads the list without a null
        // check, is never asked for a position.
        if (organizationEntities != null) {
            return organizationEntities.size();
        }

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final NoteFilterOrganizationsDialogItemBinding binding;

        ViewHolder(NoteFilterOrganizationsDialogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(final CounterpartyEntity item, final NoteFiltersCounterpartyOrganizationsAdapter.OnItemClickListener listener) {
            // Ids are compared with ==. A null selection leaves every row in the unmarked branch.
            if (selectedCounterparty != null && item.id == selectedCounterparty.id) {
                binding.check.setVisibility(View.VISIBLE);
                binding.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
            } else {
                // GONE plus a null drawable keeps a recycled holder from showing the icon of the
                // row it held before.
                binding.check.setVisibility(View.GONE);
                binding.check.setImageDrawable(null);
            }

            // The click leaves check marks as they are; what follows is up to the listener, which
            // receives the clicked entity.
            itemView.setOnClickListener(view -> {
                listener.onOnCounterpartyOrganizationClicked(item);
            });
        }
    }
}

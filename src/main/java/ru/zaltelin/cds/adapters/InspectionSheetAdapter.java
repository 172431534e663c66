/*
 * Shows inspection notes as checkable rows with a select-all mode and reports each check change to
 * a listener. Each bind writes the note's number, title, index and inspection number, decides
 * whether the info icon appears, and restores the check from selectedStructureNotes or the
 * isSelectedAll flag. selectAll and unSelectAll change that state and rebind every row, while taps
 * change one note and report it.
 */
package ru.zaltelin.cds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.InspectionNoteItemBinding;
import ru.zaltelin.cds.entities.structure.StructureNote;

public class InspectionSheetAdapter extends RecyclerView.Adapter<InspectionSheetAdapter.ViewHolder> {

    private final Context context;
    private final List<StructureNote> structureNotes;
    private final OnItemClickListener listener;
    private final String currentIndex;
    private final String currentInspectionNumber;
    /**
     * Holds notes picked one at a time. Select-all is kept in isSelectedAll until a row is tapped,
     * when every note is moved into this list.
     */
    private final List<StructureNote> selectedStructureNotes = new ArrayList<>();
    private boolean isSelectedAll = false;

    public InspectionSheetAdapter(Context context, List<StructureNote> structureNotes, String currentIndex, String currentInspectionNumber, OnItemClickListener listener) {
        this.context = context;
        this.structureNotes = structureNotes;
        this.currentIndex = currentIndex;
        this.currentInspectionNumber = currentInspectionNumber;
        this.listener = listener;
    }

    @Override
    public InspectionSheetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InspectionNoteItemBinding binding = InspectionNoteItemBinding.inflate(LayoutInflater.from(
                parent.getContext()), parent, false);
        return new InspectionSheetAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(InspectionSheetAdapter.ViewHolder holder, int position) {
        StructureNote structureNote = structureNotes.get(position);
        holder.bind(structureNote, listener);
    }

    @Override
    public int getItemCount() {
        if (structureNotes != null)
            return structureNotes.size();
        else return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final InspectionNoteItemBinding binding;

        boolean selected = false;

        ViewHolder(InspectionNoteItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        void bind(final StructureNote item, final OnItemClickListener listener) {
            // A missing index or inspection number becomes an empty string, so the comparisons
            // below never see null.
            String index = item.realmGet$inspection_index() != null ? item.realmGet$inspection_index() : "";
            String inspectionNumber = item.realmGet$inspection_number() != null ? item.realmGet$inspection_number() : "";

            binding.noteNumber.setText(String.valueOf(item.realmGet$number()));
            binding.noteTitle.setText(item.realmGet$title());
            binding.index.setText(context.getString(R.string.index_adapter_title) + " " + index);
            binding.inspectionNumber.setText(context.getString(R.string.number_adapter_title) + " " + inspectionNumber);
            binding.infoImage.setOnClickListener(v -> openInfoWindow(item.realmGet$number()));

            // Reads as (numbers differ and both are non-empty) or (index equals currentIndex), and
            // either part hides the icon. Example: with current index A and number 5, a note with
            // index B and number 7 hides it by the first part, while a note with index B and an
            // empty number shows it. currentInspectionNumber must be non-null for the isEmpty
            // call.
            if (!inspectionNumber.equalsIgnoreCase(currentInspectionNumber) && !inspectionNumber.isEmpty() && !currentInspectionNumber.isEmpty() || index.equalsIgnoreCase(currentIndex))
                binding.infoImage.setVisibility(View.GONE);
            else
                binding.infoImage.setVisibility(View.VISIBLE);

            binding.check.setChecked(false);
            // Under select-all every bound row is checked and reported, false then true, so the
            // listener's last call for each visible note says checked.
            if (selected = selectedStructureNotes.contains(item) || isSelectedAll) {
                binding.check.setChecked(true);
                listener.onItemClicked(item, false);
                listener.onItemClicked(item, true);
            }


            itemView.setOnClickListener(v -> {
                // A tap under select-all first moves every note into selectedStructureNotes.
                if (isSelectedAll) {
                    isSelectedAll = false;
                    selectedStructureNotes.clear();
                    // Example: notes 1, 2 and 3 are under select-all and note 2 is tapped. The
                    // list becomes 1, 2, 3, the row's selected flips from true to false, and 2 is
                    // removed, leaving 1 and 3.
                    selectedStructureNotes.addAll(structureNotes);
                }
                selected = !selected;
                CheckBox check = v.findViewById(R.id.check);
                if (selected)
                    selectedStructureNotes.add(item);
                else
                    selectedStructureNotes.remove(item);
                check.setChecked(selected);
                listener.onItemClicked(item, selected);
            });
        }
    }

    /**
     * Shows a plain message dialog naming the note number passed in. It opens from the info icon.
     */
    private void openInfoWindow(int id) {
        new AlertDialog.Builder(context)
                .setMessage("У замечания №" + id + " не совпадает индекс")
                .show();
    }

    /**
     * Only sets the flag: selectedStructureNotes is filled on the next row tap, and rows learn of
     * the change when they are rebound.
     */
    public void selectAll(){
        isSelectedAll = true;
        notifyDataSetChanged();
    }

    public void unSelectAll(){
        isSelectedAll = false;
        // Clearing the list along with the flag leaves no row checked on rebind. The listener is
        // not told about the unchecks here.
        selectedStructureNotes.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClicked(StructureNote structureNote, boolean check);
    }
}

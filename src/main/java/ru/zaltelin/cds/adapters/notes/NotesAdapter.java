/*
 * Lists structure notes and tracks which of them the user has checked for bulk work. Off the main
 * pane, each data change drops deleted notes unless the settings show the archive, and moves
 * important notes to the top; on the main pane the order is left alone and no checkboxes appear.
 * The selectedNotes list and the isSelectedAll flag are handed to every NotesHolder, whose
 * checkbox clicks add and remove notes, while selectAll and unSelectAll rebuild the list and
 * rebind all rows.
 */
package ru.zaltelin.cds.adapters.notes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.databinding.NotesListItemBinding;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.services.NoteService;

public class NotesAdapter extends BaseAdapter<NotesHolder, StructureNote>
{
    /**
     * Called from a row checkbox click with the checkbox's new state, before the holder adds the
     * note to selectedNotes or removes it.
     */
    @FunctionalInterface
    public interface OnCheckedListener {
        void onItemChecked(
                StructureNote note,
                boolean isChecked,
                CheckBox checkBox,
                boolean isSelectedAll
        );
    }

    private SettingsEntity settings;
    private NoteService noteService;
    private OnCheckedListener listener;
    private boolean isMainPane;
    private boolean isSelectedAll = false;
    /**
     * Public and changed in place by the holders' click handlers, selectAll and unSelectAll; notes
     * are found with contains and remove, so by equals.
     */
    public List<StructureNote> selectedNotes = new ArrayList<>();

    public NotesAdapter(List<StructureNote> values, SettingsEntity settings, NoteService noteService, OnCheckedListener listener, boolean isMainPane) {
        super();
        // The caller's list is kept by reference, so sortList removes and reorders items in that
        // same list.
        data = values;
        this.settings = settings;
        this.noteService = noteService;
        this.listener = listener;
        this.isMainPane = isMainPane;

        if (!this.isMainPane) {
            sortList();
        }
    }

    private void sortList() {
        final Comparator<StructureNote> comparator = (left, right) -> {

            // Puts notes with is_important equal to 1 before all others; List.sort is stable, so
            // each group keeps its order. For example, importance 0,1,0,1 for A,B,C,D gives
            // B,D,A,C.
            if (left.realmGet$is_important() == 1 && right.realmGet$is_important() != 1) {
                return -1;
            } else if (left.realmGet$is_important() != 1 && right.realmGet$is_important() == 1) {
                return 1;
            } else {
                return 0;
            }
        };

        // Deleted notes are dropped only when settings exist and showArchive is 0; with null
        // settings they stay in the list.
        if (this.settings != null && this.settings.getShowArchive() == 0) {
            this.data.removeIf(note -> note.realmGet$deleted_at() != null);
        }

        this.data.sort(comparator);
    }

    /**
     * Uses the same canChangeDateDeadline test that shows a row's checkbox and that selectAll
     * uses, so it equals the number of notes selectAll selects.
     */
    public Integer getCheckableNotesCount() {
        return (int)data
                .stream()
                .filter(StructureNote::canChangeDateDeadline)
                .count();
    }

    @Override
    public NotesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotesListItemBinding binding = NotesListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new NotesHolder(binding);
    }

    @Override
    public void onBindViewHolder(NotesHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        StructureNote note = data.get(position);

        // A deleted note is bound only when showArchive is 1; otherwise its row is hidden and takes
        // no room. Off the main pane, sortList has already removed such notes when showArchive is 0.
        boolean shown = this.settings != null && this.settings.getShowArchive() == 1 || note.realmGet$deleted_at() == null;
        if (this.settings != null && this.settings.getShowArchive() == 1) {
            holder.bind(note, noteService, this.settings, listener, isMainPane, isSelectedAll, selectedNotes);
        } else if (note.realmGet$deleted_at() == null) {
            holder.bind(note, noteService, this.settings, listener, isMainPane, isSelectedAll, selectedNotes);
        }
        holder.itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The height is set on both paths because a recycled holder keeps the layout params of the
        // row it last showed.
        holder.itemView.getLayoutParams().height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * For example, with five notes of which three can change their deadline, selectedNotes ends
     * with those three, and the full rebind lets each row read its checked state from it again.
     */
    public void selectAll() {
        isSelectedAll = true;
        selectedNotes.clear();
        data.stream().filter(StructureNote::canChangeDateDeadline).forEach(selectedNotes::add);
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        isSelectedAll = false;
        selectedNotes.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addDataSet(List<StructureNote> values) {
        // Off the main pane, every data-set change refilters and resorts after the base call has
        // set the new data.
        super.addDataSet(values);

        if (!this.isMainPane) {
            this.sortList();
        }
    }

    @Override
    public void changeDataSet(List<StructureNote> values) {
        super.changeDataSet(values);

        if (!this.isMainPane) {
            this.sortList();
        }
    }

    @Override
    public void updateDataSet(List<StructureNote> values) {
        super.updateDataSet(values);

        if (!this.isMainPane) {
            this.sortList();
        }
    }
}

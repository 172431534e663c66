/*
 * Fills one note row from a StructureNote each time RecyclerView binds it. Because rows are
 * recycled, nearly every view gets an explicit value in both branches of its condition: number,
 * title and dates, icons for attachments, files, comments, reopening and prescription, an image
 * count, a status color, breadcrumbs, author and executor lines, and the selection checkbox.
 * Deleted notes get gray struck-through text only when the settings show the archive. Other notes
 * get black plain text, and a danger background once their deadline has passed. The checkbox
 * writes straight into the adapter's shared selected list.
 */
package ru.zaltelin.cds.adapters.notes;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.NotesListItemBinding;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.SystemSettingsService;

public class NotesHolder extends RecyclerView.ViewHolder
{
    private final NotesListItemBinding binding;
    /**
     * Built once per holder from the row's context and queried on every bind for the prescription
     * icon.
     */
    private final SystemSettingsService systemSettingsService;

    public NotesHolder(NotesListItemBinding binding)
    {
        super(binding.getRoot());

        this.binding = binding;
        systemSettingsService = new SystemSettingsService(binding.getRoot().getContext());
    }

    public void bind(StructureNote note, NoteService noteService, SettingsEntity settings, NotesAdapter.OnCheckedListener listener, boolean isMainPane, boolean isSelectedAll, List<StructureNote> selectedNotes) {
        Resources resources = itemView.getContext().getResources();

        binding.id.setText(String.valueOf(note.realmGet$number()));
        binding.name.setText(note.realmGet$title());
        // Number 0 is treated as no number and hides the id view.
        binding.id.setVisibility(note.realmGet$number() == 0 ? View.GONE : View.VISIBLE);
        binding.important.setVisibility(note.realmGet$is_important() == 1 ? View.VISIBLE : View.GONE);

        // Shows the created date alone, or the created and deadline dates joined by a dash when a
        // deadline exists.
        binding.dates.setText(
            note.getFormattedDateCreated() + (note.realmGet$date_deadline() != null ?
                " - " + note.getFormattedDateDeadline() : "")
        );

        binding.docAttach.setVisibility(note.realmGet$document_id() != 0 ? View.VISIBLE : View.GONE);

        binding.files.setVisibility(note.getFilesCount() > 0 ? View.VISIBLE : View.GONE);

        binding.comments.setVisibility(note.getCommentsCount() > 0 ? View.VISIBLE : View.GONE);

        binding.reopened.setVisibility(note.realmGet$is_reopen() == 1 ? View.VISIBLE : View.GONE);

        // The prescription icon needs both the note's flag and isNovosel() from the system
        // settings.
        binding.prescription.setVisibility(note.realmGet$isHasPrescription() && systemSettingsService.isNovosel() ? View.VISIBLE : View.GONE);

        // Clears breadcrumb views left from the previous note before drawItemsString adds this
        // note's items.
        binding.breadcrumbsLayout.layout.removeAllViews();

        if (note.getFilesCount() > 0) {
            // The AtomicInteger is a counter the lambda can change. Only files whose isImage is
            // true count: for example, three files with two images shows 2 and makes both image
            // views visible.
            AtomicInteger integer = new AtomicInteger();
            note.realmGet$noteFiles().forEach(file -> {
                if (file.isImage()) {
                    integer.getAndIncrement();
                }
            });

            binding.images.setVisibility(integer.get() > 0 ? View.VISIBLE : View.GONE);
            binding.imagesCount.setVisibility(integer.get() > 0 ? View.VISIBLE : View.GONE);

            if (integer.get() > 0) {
                binding.imagesCount.setText(String.valueOf(integer));
            }
        } else {
            binding.images.setVisibility(View.GONE);
            binding.imagesCount.setVisibility(View.GONE);
        }

        // Notes whose deadline cannot be changed get the light primary color whatever their state;
        // the others take NoteService's color for their state.
        if (!note.canChangeDateDeadline()) {
            binding.status.setCardBackgroundColor(resources.getColor(R.color.colorPrimaryLightest));
        } else {
            binding.status.setCardBackgroundColor(noteService.getStatusColor(note.realmGet$state()));
        }

        if (note.realmGet$breadcrumbs() != null) {
            binding.breadcrumbsLayout.drawItemsString(note.realmGet$breadcrumbs());
        } else {
            binding.breadcrumbsLayout.layout.removeAllViews();
        }

        // The checkbox shows only off the main pane and only for notes that canChangeDateDeadline
        // allows, which are the same notes selectAll picks.
        binding.checkNote.setVisibility(!isMainPane && note.canChangeDateDeadline() ? View.VISIBLE : View.GONE);

        if (listener != null && !isMainPane) {
            // The handler is set on every bind so that a recycled row refers to its current note;
            // the lambda also captures isSelectedAll as it was at bind time.
            binding.checkNote.setOnClickListener(view -> {
                CheckBox checkBox = (CheckBox) view;

                listener.onItemChecked(
                        note,
                        checkBox.isChecked(),
                        checkBox,
                        isSelectedAll
                );

                // The listener has already run, so it sees selectedNotes as it was before this
                // click's change.
                if (checkBox.isChecked()) {
                    selectedNotes.add(note);
                } else {
                    selectedNotes.remove(note);
                }
            });

            // setChecked does not fire the click handler, so restoring the state here neither
            // notifies the listener nor edits selectedNotes.
            binding.checkNote.setChecked(selectedNotes.contains(note));
        }

        // Author and executor lines read as label, colon and full name; a missing user or
        // organization sets empty text, so nothing stays behind from a recycled row.
        if (note.realmGet$user() != null) {
            binding.author.setText(String.format(
                "%s: %s",
                    resources.getString(R.string.note_filters_author),
                    note.realmGet$user().realmGet$fullname()
            ));

            if (note.realmGet$user().realmGet$organization() != null) {
                binding.organization.setText(note.realmGet$user().realmGet$organization());
            } else {
                binding.organization.setText("");
            }
        } else {
            binding.author.setText("");
            binding.organization.setText("");
        }

        if (note.realmGet$executor() != null) {
            binding.executor.setText(String.format(
                "%s: %s",
                    resources.getString(R.string.note_filters_executor),
                    note.realmGet$executor().realmGet$fullname()
            ));

            if (note.realmGet$executor().realmGet$organization() != null) {
                binding.executorOrganization.setText(note.realmGet$executor().realmGet$organization());
            } else {
                binding.executorOrganization.setText("");
            }
        } else {
            binding.executor.setText("");
            binding.executorOrganization.setText("");
        }

        if (note.isCounterparty()) {
            binding.isCounterparty.setColorFilter(ContextCompat.getColor(
                    itemView.getContext(),
                    R.color.colorBlack
            ), PorterDuff.Mode.MULTIPLY);

            binding.isCounterparty.setVisibility(View.VISIBLE);
        } else {
            binding.isCounterparty.setVisibility(View.GONE);
        }

        // The struck-through style needs both a deletion time and settings with showArchive 1;
        // with null settings, as in the favorites list, a deleted note looks like a live one.
        if (note.realmGet$deleted_at() != null && settings != null && settings.getShowArchive() == 1) {
            binding.name.setTextColor(resources.getColor(R.color.colorTextGray));
            binding.name.setPaintFlags(binding.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            binding.dates.setTextColor(resources.getColor(R.color.colorTextGray));
            binding.dates.setPaintFlags(binding.dates.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            binding.id.setTextColor(resources.getColor(R.color.colorTextGray));
            binding.id.setPaintFlags(binding.id.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            binding.author.setPaintFlags(binding.author.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            binding.executor.setPaintFlags(binding.executor.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            binding.organization.setPaintFlags(binding.organization.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            binding.executorOrganization.setPaintFlags(binding.executorOrganization.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            binding.datesBg.setBackground(resources.getDrawable(R.drawable.card_state_gray));
        } else {
            binding.name.setTextColor(resources.getColor(R.color.colorBlack));
            binding.name.setPaintFlags(binding.name.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG ));

            binding.dates.setTextColor(resources.getColor(R.color.colorBlack));
            binding.dates.setPaintFlags(binding.dates.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG ));

            binding.id.setTextColor(resources.getColor(R.color.colorBlack));
            binding.id.setPaintFlags(binding.id.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG ));

            binding.author.setVisibility(View.VISIBLE);
            binding.author.setPaintFlags(binding.author.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG ));
            binding.executor.setPaintFlags(binding.executor.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG ));
            binding.executorOrganization.setPaintFlags(binding.executorOrganization.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG ));

            binding.organization.setPaintFlags(binding.organization.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG ));
            binding.organization.setVisibility(View.VISIBLE);

            // Gray is the default; only a passed deadline switches to the danger background.
            int datesBg = R.drawable.card_state_gray;

            // Overdue deadline: highlight the dates background
            if (note.realmGet$date_deadline() != null) {
                String currentData = DateHelper.getCurrentDate();
                long currentDateInMillis = DateHelper.getTimestamp(currentData, "yyyy-MM-dd");

                // The deadline counts as overdue when it is earlier than the timestamp DateHelper
                // returns for today's date parsed with the yyyy-MM-dd pattern.
                if (note.realmGet$date_deadline().getTime() < currentDateInMillis) {
                    datesBg = R.drawable.card_state_danger;
                }
            }

            binding.datesBg.setBackground(resources.getDrawable(datesBg));
        }
    }
}

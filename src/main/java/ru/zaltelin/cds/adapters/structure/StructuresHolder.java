/*
 * Fills one structure row with its title and three note counters, and styles the row by whether
 * deleted_at is set. Deleted structures get gray counter backgrounds and a gray, struck-through
 * title. Others get colored backgrounds and a plain black title. Both branches set every styled
 * property, since the holder is reused across structures.
 */
package ru.zaltelin.cds.adapters.structure;

import android.content.res.Resources;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.StructureListItemBinding;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.helpers.ViewHelper;

public class StructuresHolder extends RecyclerView.ViewHolder {

    private final StructureListItemBinding binding;

    public StructuresHolder(StructureListItemBinding itemBinding) {
        super(itemBinding.getRoot());
        binding = itemBinding;
    }

    public void bind (Structure structure) {
        // Drawables and colors are resolved from the item view's resources.
        Resources r = this.itemView.getResources();

        binding.name.setText(structure.realmGet$title());

        // Each counter's text size is set from its own count through ViewHelper, before the count
        // is written as text.
        ViewHelper.changeTextSize(binding.projectItemSates.danger, structure.realmGet$notes_cnt_danger());
        ViewHelper.changeTextSize(binding.projectItemSates.warning, structure.realmGet$notes_cnt_warning());
        ViewHelper.changeTextSize(binding.projectItemSates.success, structure.realmGet$notes_cnt_success());

        binding.projectItemSates.danger.setText(String.valueOf(structure.realmGet$notes_cnt_danger()));
        binding.projectItemSates.warning.setText(String.valueOf(structure.realmGet$notes_cnt_warning()));
        binding.projectItemSates.success.setText(String.valueOf(structure.realmGet$notes_cnt_success()));

        // Any non-null deleted_at, whatever its value, switches the row to the gray,
        // struck-through look.
        String deletedDate = structure.realmGet$deleted_at();
        if (deletedDate != null) {
            binding.projectItemSates.dangerBg.setBackground(r.getDrawable(R.drawable.card_state_gray));
            binding.projectItemSates.warningBg.setBackground(r.getDrawable(R.drawable.card_state_gray));
            binding.projectItemSates.successBg.setBackground(r.getDrawable(R.drawable.card_state_gray));
            binding.name.setTextColor(r.getColor(R.color.colorTextGray));
            // OR-ing adds only the strike-through bit and keeps the other paint flags.
            binding.name.setPaintFlags(binding.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            binding.projectItemSates.dangerBg.setBackground(r.getDrawable(R.drawable.card_state_danger));
            binding.projectItemSates.warningBg.setBackground(r.getDrawable(R.drawable.card_state_warning));
            binding.projectItemSates.successBg.setBackground(r.getDrawable(R.drawable.card_state_success));
            binding.name.setTextColor(r.getColor(R.color.colorBlack));
            // AND with the inverted flag clears only the strike-through bit left by an earlier
            // deleted structure.
            binding.name.setPaintFlags(binding.name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }
}

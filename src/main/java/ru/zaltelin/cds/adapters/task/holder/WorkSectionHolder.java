/*
 * Shows a WorkSection's title in a list row; the TextView is looked up once in the constructor and
 * reused on every bind.
 */
package ru.zaltelin.cds.adapters.task.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.task.WorkSection;

public class WorkSectionHolder extends RecyclerView.ViewHolder {
    TextView nameTaxonomy;

    public WorkSectionHolder(View itemView) {
        super(itemView);
        nameTaxonomy = itemView.findViewById(R.id.name_taxonomy);
    }

    public void bind(WorkSection workSection) {
        nameTaxonomy.setText(workSection.getTitle());
    }
}

/*
 * Fills one document row of a RecyclerView list. The constructor looks up the name text and icon
 * views once. bind runs on each reuse of the row: it sets the title and styles it gray with a
 * strike-through when the document has a deletion time, or black without it otherwise. It then
 * sets the icon resource that DocumentService picks for the document.
 */
package ru.zaltelin.cds.adapters.document;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.services.DocumentService;

public class DocumentHolder extends RecyclerView.ViewHolder
{
    TextView nameView;
    ImageView imageView;

    public DocumentHolder(View itemView)
    {
        super(itemView);

        nameView = (TextView) itemView.findViewById(R.id.name);
        imageView = itemView.findViewById(R.id.image);
    }

    public void bind(StructureDocument document, DocumentService documentService) {
        Context context = itemView.getContext();

        nameView.setText(document.realmGet$title());

        if (document.realmGet$deleted_at() != null) {
            nameView.setTextColor(
                ContextCompat.getColor(context,R.color.colorTextGray)
            );
            nameView.setPaintFlags(nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            nameView.setTextColor(
                ContextCompat.getColor(context,R.color.colorBlack)
            );
            // Each branch sets both the color and the strike flag because a recycled row may still
            // carry the other style; masking out only the strike bit keeps the view's other paint
            // flags.
            nameView.setPaintFlags(nameView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG ));
        }

        imageView.setImageDrawable(
            ContextCompat.getDrawable(context, documentService.getIcon(document))
        );
    }
}

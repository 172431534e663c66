/*
 * Looks up the title TextView once in the constructor, so bind on a recycled header row only has
 * to set the text.
 */
package ru.zaltelin.cds.adapters.favorite;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;

/**
 * Section header row of the favourites list.
 */
public class FavoriteHeaderHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public FavoriteHeaderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
    }

    public void bind(String headerTitle) {
        titleView.setText(headerTitle);
    }
}

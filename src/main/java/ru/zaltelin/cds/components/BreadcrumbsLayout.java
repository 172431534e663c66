/*
 * Shows a horizontal breadcrumb strip. The constructor nests one horizontal LinearLayout, and each
 * draw call appends gray 13sp TextViews to it, with a slash view between crumbs. Nothing removes
 * earlier views, so each call adds to what is already shown. Tapping a crumb parses its id as an
 * int and passes it to the listener set through setOnItemClick.
 */
package ru.zaltelin.cds.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem;

public class BreadcrumbsLayout extends LinearLayout {

    public LinearLayout layout;

    private OnItemClickListener listener;

    public BreadcrumbsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layout = new LinearLayout(context);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        addView(layout);
    }

    public void drawItemsString(String s) {
        addTextView(s);
    }

    /**
     * length is the last index, so delimiters go only between items: with 3 items they follow
     * indexes 0 and 1. An empty list draws nothing.
     */
    public void drawItems(List<BreadcrumbItem> items) {
        int length = items.size() - 1;
        int i = 0;
        for (BreadcrumbItem item : items) {
            addTextView(item, i);
            if (i < length) addDelimiter();
            i++;
        }
    }

    private void addTextView(String text) {
        TextView view = createTextView();
        view.setText(text);
        layout.addView(view);
    }

    private void addTextView(BreadcrumbItem item, int index) {
        TextView view = createTextView();
        view.setText(item.title);
        // item.id must be numeric text, because Integer.parseInt throws on anything else;
        // hasChildren is always passed as true. A click does nothing when no listener is set.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onItemClicked(Integer.parseInt(item.id), true);
        });
        layout.addView(view);
    }

    private void addDelimiter() {
        TextView view = createTextView();
        view.setText("/");
        layout.addView(view);
    }

    private TextView createTextView() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so this 8 is not scaled for density, while
        // setTextSize(13) is in sp.
        p.setMarginEnd(8);

        TextView view = new TextView(getContext());
        view.setLayoutParams(p);
        view.setTextSize(13);
        view.setTextColor(getContext().getResources().getColor(R.color.colorTextGray));
        return view;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(int index, boolean hasChildren);
    }
}

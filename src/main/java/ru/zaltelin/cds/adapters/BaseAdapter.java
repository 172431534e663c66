/*
 * Generic RecyclerView adapter that keeps its rows in the protected data list, which subclasses
 * read in their own bind code. addDataSet appends to the current list, while changeDataSet and
 * updateDataSet put the given list in its place. Each of them then redraws the whole list.
 */
package ru.zaltelin.cds.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared list adapter: keeps the rows in data and reports a tap on a row to the listener.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClicked(T item);
    }

    protected List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseAdapter() {
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public List<T> getData() {
        return data;
    }

    public void addDataSet(List<T> dataSet) {
        data.addAll(dataSet);
        notifyDataSetChanged();
    }

    public void changeDataSet(List<T> dataSet) {
        data = dataSet;
        notifyDataSetChanged();
    }

    public void updateDataSet(List<T> dataSet) {
        data = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The item is captured when the row is bound, but the listener field is read at tap time,
        // so a listener set after binding still receives taps.
        T item = data.get(position);
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}

/*
 * onCreateViewHolder inflates documents_list_item into a DocumentHolder. onBindViewHolder hands
 * the document at that position to the holder, along with one DocumentService shared by every row.
 */
package ru.zaltelin.cds.adapters.document;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.services.DocumentService;

/**
 * Documents and folders of a structure, one documents_list_item row each.
 */
public class DocumentsAdapter extends BaseAdapter<DocumentHolder, StructureDocument> {

    private final DocumentService documentService = new DocumentService();

    public DocumentsAdapter(List<StructureDocument> documents) {
        // Keeps the caller's list object itself rather than a copy, so the caller's changes show
        // after a notify.
        this.data = documents;
    }

    @Override
    public DocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_list_item, parent, false);
        return new DocumentHolder(view);
    }

    @Override
    public void onBindViewHolder(DocumentHolder holder, int position) {
        // The base call attaches the tap listener before the holder fills the row.
        super.onBindViewHolder(holder, position);
        holder.bind(data.get(position), documentService);
    }
}

/*
 * Shows a mixed favorites list of documents, notes, projects, structures and header labels in one
 * RecyclerView. Each position's object class picks a view type, the view type picks the layout and
 * holder class, and binding then dispatches on the holder class and casts the object back. These
 * three steps must stay in step when a row kind is added. Notes are bound in a read-only main-pane
 * mode with no settings or selection, and any object that is none of the four entity classes is
 * treated as a header.
 */
package ru.zaltelin.cds.adapters.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.document.DocumentHolder;
import ru.zaltelin.cds.adapters.notes.NotesHolder;
import ru.zaltelin.cds.adapters.project.ProjectsHolder;
import ru.zaltelin.cds.adapters.structure.StructuresHolder;
import ru.zaltelin.cds.databinding.NotesListItemBinding;
import ru.zaltelin.cds.databinding.ProjectListItemBinding;
import ru.zaltelin.cds.databinding.StructureListItemBinding;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.services.DocumentService;
import ru.zaltelin.cds.services.NoteService;

public class FavoriteAdapter extends BaseAdapter<RecyclerView.ViewHolder, Object>
{
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; HEADER is
     * also the fallback for unknown objects.
     */
    private final int HEADER = 0;
    private final int ITEM_DOCUMENT = 1;
    private final int ITEM_NOTE = 2;
    private final int ITEM_PROJECT = 3;
    private final int ITEM_STRUCTURE = 4;

    private DocumentService documentService = new DocumentService();
    /**
     * Built in the constructor because it needs a Context; the document service needs none and is
     * created inline.
     */
    private NoteService noteService;

    public FavoriteAdapter(Context context)
    {
        super();
        noteService = new NoteService(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first matching class wins; any other object, such
        // as a header label, maps to HEADER.
        if (data.get(position) instanceof StructureDocument) {
            return ITEM_DOCUMENT;
        } else if (data.get(position) instanceof StructureNote) {
            return ITEM_NOTE;
        } else if (data.get(position) instanceof ProjectEntity) {
            return ITEM_PROJECT;
        } else if (data.get(position) instanceof Structure) {
            return ITEM_STRUCTURE;
        } else {
            return HEADER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM_DOCUMENT:
                View documentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_list_item, parent, false);
                return new DocumentHolder(documentView);
            case ITEM_NOTE:
                NotesListItemBinding notesBinding = NotesListItemBinding.inflate(inflater, parent, false);
                return new NotesHolder(notesBinding);
            case ITEM_PROJECT:
                ProjectListItemBinding projectsBinding = ProjectListItemBinding.inflate(inflater, parent, false);
                return new ProjectsHolder(projectsBinding);
            case ITEM_STRUCTURE:
                StructureListItemBinding structuresBinding = StructureListItemBinding.inflate(inflater, parent, false);
                return new StructuresHolder(structuresBinding);
            // HEADER and any unknown id both fall to the default branch, which inflates the
            // organizations item layout for the header holder.
            case HEADER:
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.organizations_item, parent, false);
                return new FavoriteHeaderHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        Object object = data.get(position);

        // Dispatches on the holder class chosen in onCreateViewHolder, so each cast of object
        // holds only while getItemViewType and that switch agree; a header object is cast to
        // String.
        if (holder instanceof DocumentHolder) {
            ((DocumentHolder) holder).bind(
                (StructureDocument) object,
                documentService
            );
        } else if (holder instanceof NotesHolder) {
            ((NotesHolder) holder).bind(
                (StructureNote) object,
                noteService,
                null,
                null,
                true,
                false,
                null
            );
        } else if (holder instanceof ProjectsHolder) {
            ((ProjectsHolder) holder).bind((ProjectEntity) object);
        } else if (holder instanceof StructuresHolder) {
            ((StructuresHolder) holder).bind((Structure) object);
        } else if (holder instanceof FavoriteHeaderHolder) {
            ((FavoriteHeaderHolder) holder).bind((String) object);
        }
    }
}

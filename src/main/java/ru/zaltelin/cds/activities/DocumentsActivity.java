/*
 * Displays a list of structure documents held by the application object and keeps a breadcrumb
 * trail of the navigation path. initParams gathers state from the application (current documents
 * and selected note) and from the intent (ids, title, breadcrumbs and user). draw then adds this
 * screen to the breadcrumbs and fills the list, or shows the empty placeholder. A tapped document
 * is handed to DocumentItemClick together with the ids, pinned note, breadcrumbs and user. Going
 * back calls removeItem on the breadcrumbs before finishing.
 */
package ru.zaltelin.cds.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.document.DocumentsAdapter;
import ru.zaltelin.cds.components.BreadcrumbsLayout;
import ru.zaltelin.cds.databinding.ActivityDocumentsBinding;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs;
import ru.zaltelin.cds.utils.documents.DocumentItemClick;

/**
 * Действие показа документов
 */
public class DocumentsActivity extends AppCompatActivity implements
        BaseAdapter.OnItemClickListener<StructureDocument> {

    private ActivityDocumentsBinding binding;
    /**
     * Like structureId and documentId below, this is -1 when the intent lacks the extra.
     */
    private int projectId;
    private int structureId;
    private int documentId;
    /**
     * The application context, not the activity. It is used for the layout manager and for
     * DocumentItemClick.
     */
    private Context context;
    /**
     * Taken from the application rather than the intent; it is read only when structureId is set.
     */
    private List<StructureDocument> documents;
    private StructureNote selectedNote;
    private Breadcrumbs breadcrumbs;
    private String title;
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDocumentsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // initParams must run first, because draw depends on the structureId, breadcrumbs, title
        // and documents that it sets.
        initParams();
        draw();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void initParams() {
        MainApplication app = (MainApplication) getApplication();
        this.context = getApplicationContext();
        this.documents = app.getCurrentDocuments();
        this.selectedNote = app.getSelectedNote();
        // This is null when the caller sent no trail; in that case draw creates a fresh one.
        this.breadcrumbs = (Breadcrumbs) getIntent().getSerializableExtra("breadcrumbs");
        this.projectId = getIntent().getIntExtra("projectId", -1);
        this.structureId = getIntent().getIntExtra("structureId", -1);
        this.documentId = getIntent().getIntExtra("documentId", -1);
        this.title = getIntent().getStringExtra("title");
        this.user = Parcels.unwrap(getIntent().getParcelableExtra("user"));
        setTitle(title);
        // Hides the state view inside the breadcrumbs bar on this screen.
        this.binding.projectBreadcrumbs.itemsState.getRoot().setVisibility(View.GONE);
    }

    /**
     * Вывод список документов
     */
    private void draw() {
        // Without a structureId extra nothing is drawn: no breadcrumbs, no list and no empty
        // message.
        if (this.structureId != -1) {
            if (breadcrumbs == null) {
                this.breadcrumbs = new Breadcrumbs();
            }
            // The key joins both ids with an underscore. For example, structure 4 and document 9
            // give "4_9", and a missing documentId gives "4_-1".
            this.breadcrumbs.addItem(this.structureId + "_" + this.documentId, this.title);
            BreadcrumbsLayout breadcrumbsLayout = binding.getRoot().findViewById(R.id.breadcrumbsLayout);
            breadcrumbsLayout.drawItems(this.breadcrumbs.getItems());
            if (!documents.isEmpty()) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
                this.binding.documentsList.setLayoutManager(layoutManager);
                DocumentsAdapter documentsAdapter = new DocumentsAdapter(documents);
                documentsAdapter.setOnItemClickListener(this);
                this.binding.documentsList.setAdapter(documentsAdapter);
            } else {
                this.binding.emptyData.emptyData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // breadcrumbs is still null only when structureId was -1 and no trail came in the intent.
        if (breadcrumbs != null) {
            this.breadcrumbs.removeItem();
        }
        finish();
    }

    @Override
    public void onItemClicked(StructureDocument selectItem) {
        // Passes the same Breadcrumbs instance, which already holds this screen's entry, together
        // with the context ids and the user.
        new DocumentItemClick((MainApplication) getApplication(), context, selectItem)
                .setProjectId(projectId)
                .setStructureId(structureId)
                .setPinNote(selectedNote)
                .setBreadcrumbs(breadcrumbs)
                .setUser(user)
                .click();
    }
}

/*
 * Shows, in a vertical list, the attachments of the notes in the structure that MainApplication
 * marks as current. onCreate inflates the layout, sets preloader and the toolbar, and then calls
 * initData. initData works synchronously: it loads the project structure for the "projectId"
 * extra, finds the current sub-structure in it and gets the attachment list from DocumentService.
 * The up arrow acts as back.
 */
package ru.zaltelin.cds.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.DocumentAttachmentsAdapter;
import ru.zaltelin.cds.databinding.ActivityAttachmentsBinding;
import ru.zaltelin.cds.entities.documents.DocumentAttachmentEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.services.DocumentService;
import ru.zaltelin.cds.services.ProjectService;
import ru.zaltelin.cds.services.ProjectStructureService;

public class AttachmentsActivity extends BaseActivity {
    private ActivityAttachmentsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAttachmentsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        // preloader must be set before initData, which toggles it. BaseActivity also hides it on
        // pause and on errors.
        preloader = binding.preloader.preloader;

        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.files_title));

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        initData();
    }

    public void initData() {
        preloader.setVisibility(View.VISIBLE);
        MainApplication app = (MainApplication) getApplication();
        ProjectStructureService projectSructureService = new ProjectStructureService();
        DocumentService service = new DocumentService();
        ProjectService projectService = new ProjectService();

        // The value is 0 if no screen has set a current structure yet.
        int notesStructureId = app.getCurrentStructureId();

        // When the "projectId" extra is absent, -1 is passed to the lookup.
        Structure structure = projectSructureService.getStructure(getIntent().getIntExtra("projectId", -1));

        // The lookup narrows the full project tree to the node whose id matches the current
        // structure id.
        Structure currentStructure = projectService.findByStructureId(structure, notesStructureId);

        // Both the full structure and the current node are passed, so the service can resolve
        // attachments against the whole tree.
        List<DocumentAttachmentEntity> attachmentEntities = service.getNotesAttachmentsList(structure, currentStructure);

        // context is the application context assigned in BaseActivity.onCreate.
        LinearLayoutManager lm = new LinearLayoutManager(context);
        binding.list.setLayoutManager(lm);
        DocumentAttachmentsAdapter adapter = new DocumentAttachmentsAdapter(context, attachmentEntities);
        binding.list.setAdapter(adapter);
        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning true for every item marks all menu selections as handled, including any item
        // other than home, which does nothing.
        return true;
    }
}

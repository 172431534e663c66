/*
 * Lists the files of the project structure node currently chosen in the application, and opens a
 * tapped file in an external viewer. initData takes the structure id from the application and the
 * project id from the intent, then loads the project's structure. It finds the node with that id
 * and gets its file entries from DocumentService for the adapter. A click fires ACTION_VIEW on the
 * file's full_path.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.DocumentFilesAdapter;
import ru.zaltelin.cds.databinding.ActivityFilesBinding;
import ru.zaltelin.cds.entities.documents.DocumentFileEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.services.DocumentService;
import ru.zaltelin.cds.services.ProjectService;
import ru.zaltelin.cds.services.ProjectStructureService;

/**
 * Показ всех документов по проекту
 */
public class FilesActivity extends BaseActivity implements DocumentFilesAdapter.OnItemClickListener {

    private ActivityFilesBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFilesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preloader = binding.preloader.preloader;

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.documents));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        initData();
    }

    public void initData() {
        preloader.setVisibility(View.VISIBLE);

        MainApplication app = (MainApplication) getApplication();
        // The structure id comes from shared application state, not from the intent, so it
        // reflects whatever was set before this screen opened.
        int structureId = app.getCurrentStructureId();
        // -1 when the extra is absent.
        int projectId = getIntent().getIntExtra("projectId", -1);

        ProjectStructureService projectStructureService = new ProjectStructureService();
        Structure structure = projectStructureService.getStructure(projectId);
        DocumentService documentService = new DocumentService();

        ProjectService projectService = new ProjectService();

        // getFilesList builds the displayed entries from what findByStructureId returns for this
        // structure and id.
        List<DocumentFileEntity> filesList = documentService.getFilesList(projectService.findByStructureId(structure, structureId));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.list.setLayoutManager(layoutManager);
        DocumentFilesAdapter adapter = new DocumentFilesAdapter(this.context, filesList, this);
        binding.list.setAdapter(adapter);

        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return true;
    }

    @Override
    public void onItemClicked(DocumentFileEntity item) {
        // Files without a full_path are ignored. Otherwise the path is parsed as a URI and handed
        // to whichever app handles ACTION_VIEW for it.
        if (item.full_path != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.full_path));
            startActivity(intent);
        }
    }
}

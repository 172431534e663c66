/*
 * Lists a project's locally stored documents, preferring those that belong to the application's
 * current structure, and opens a tapped one in PdfComposeActivity. onCreate sets up the toolbar
 * and calls initData. initData reads the user and ids from the intent, resolves the project's
 * structure id and asks the documents presenter for local documents. The list is filtered and
 * bound in onSuccessGetDocuments. A click converts the entry into a StructureDocument and forwards
 * it together with the ids and the user.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.ProjectDocumentsAdapter;
import ru.zaltelin.cds.contracts.ProjectDocumentsContractInterface;
import ru.zaltelin.cds.databinding.ActivityProjectDocumentsBinding;
import ru.zaltelin.cds.entities.ProjectDocumentEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.factories.structure.StructureDocumentFactory;
import ru.zaltelin.cds.presenters.ProjectDocumentsPresenter;
import ru.zaltelin.cds.services.ProjectStructureService;

public class ProjectDocumentsActivity extends BaseActivity implements ProjectDocumentsContractInterface.View, ProjectDocumentsAdapter.OnItemClickListener {

    private ProjectDocumentsPresenter projectDocumentsPresenter;
    private ActivityProjectDocumentsBinding binding;
    private UserEntity user;
    /**
     * From the "addNoteId" extra, -1 when absent, and passed on unchanged to the PDF screen.
     */
    private int noteId;
    /**
     * Resolved from the project through ProjectStructureService rather than read from the intent.
     */
    private int structureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityProjectDocumentsBinding.inflate(getLayoutInflater());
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

        user = Parcels.unwrap(getIntent().getParcelableExtra("user"));

        int projectId = getIntent().getIntExtra("projectId", -1);
        noteId = getIntent().getIntExtra("addNoteId", -1);
        ProjectStructureService structureService = new ProjectStructureService();
        structureId = structureService.getStructure(projectId).realmGet$id();



        projectDocumentsPresenter = new ProjectDocumentsPresenter(context, this, projectId, structureId);
        // Only local data is requested; this screen makes no API call.
        projectDocumentsPresenter.getProjectDocumentsLocal();
    }

    @Override
    public void onSuccessGetDocuments(List<ProjectDocumentEntity> projectDocumentEntityList) {
        MainApplication application = (MainApplication)getApplication();
        // Set elsewhere, for example by ProjectActivity.setStructure and onBackPressed; a value of
        // 0 turns filtering off.
        int currentStructureId = application.getCurrentStructureId();

        List<ProjectDocumentEntity> actualDocuments = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.documentsList.setLayoutManager(layoutManager);

        // With current structure 25 and documents on structures 25, 25 and 40, two are shown; if
        // none match, or the current id is 0, the full list is shown.
        for(ProjectDocumentEntity projectDocumentEntity : projectDocumentEntityList) {
            if(currentStructureId != 0 && projectDocumentEntity.project_structure_id == currentStructureId)
                actualDocuments.add(projectDocumentEntity);
        }

        int countActualDocs = actualDocuments.size();
        List<ProjectDocumentEntity> drawableDocuments = (countActualDocs != 0) ? actualDocuments : projectDocumentEntityList;

        ProjectDocumentsAdapter projectDocumentsAdapter = new ProjectDocumentsAdapter(context, drawableDocuments, this);
        binding.documentsList.setAdapter(projectDocumentsAdapter);

        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClicked(ProjectDocumentEntity projectDocument) {
        StructureDocument document = StructureDocumentFactory.createFromProjectDocument(projectDocument);

        Intent intent = new Intent(context, PdfComposeActivity.class);
        intent.putExtra("projectId", projectDocument.project_id);
        intent.putExtra("documentId", document.realmGet$id());
        intent.putExtra("addNoteId", noteId);
        intent.putExtra("structureId", structureId);
        intent.putExtra("documentTitle", projectDocument.title);
        // The converted document travels as a Parcel, with its id also sent separately.
        intent.putExtra("document", Parcels.wrap(StructureDocument.class, document));
        intent.putExtra("user", Parcels.wrap(UserEntity.class, user));

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true; only the home arrow has an effect, which is going back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears down; the field itself is not
        // cleared.
        if (projectDocumentsPresenter != null) {
            projectDocumentsPresenter.onDestroy();
        }

        super.onDestroy();
    }
}

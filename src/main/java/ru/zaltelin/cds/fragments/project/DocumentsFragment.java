/*
 * Lists the documents of the current structure node, with buttons that open full document and
 * attachment screens for the project. super.onCreateView reads the arguments first; the binding is
 * then inflated and the base view fields are taken from it. onActivityCreated runs after the base
 * class has resolved the node, then checks permission, sorts the node's documents and attaches the
 * adapter. Clicking a row hands the document to DocumentItemClick together with the project,
 * structure, breadcrumbs and user.
 */
package ru.zaltelin.cds.fragments.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.AttachmentsActivity;
import ru.zaltelin.cds.activities.FilesActivity;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.document.DocumentsAdapter;
import ru.zaltelin.cds.components.BreadcrumbsLayout;
import ru.zaltelin.cds.databinding.FragmentProjectDocumentsBinding;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.utils.documents.DocumentItemClick;
import ru.zaltelin.cds.utils.sort.NaturalOrderComparator;

public class DocumentsFragment extends BaseProjectFragment implements BaseAdapter.OnItemClickListener<StructureDocument> {
    private FragmentProjectDocumentsBinding binding;

    /**
     * Only TYPE_ATTACHMENTS selects AttachmentsActivity; any other value opens FilesActivity.
     */
    private static final int TYPE_ATTACHMENTS = 1;

    private static final int TYPE_DOCS = 0;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs first so the arguments, user and presenter are ready; its returned view is
        // discarded in favour of the binding root.
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentProjectDocumentsBinding.inflate(inflater, container, false);
        // Bound before onActivityCreated because the base class draws breadcrumbs into
        // breadcrumbsLayout there.
        noPermissions = binding.getRoot().findViewById(R.id.noPermissions);
        permissionNoRights = binding.getRoot().findViewById(R.id.lbl_permission_no_rights);
        emptyData = binding.getRoot().findViewById(R.id.emptyData);
        breadcrumbsLayout = binding.getRoot().findViewById(R.id.breadcrumbsLayout);
        successCnt = binding.getRoot().findViewById(R.id.success);
        warningCnt = binding.getRoot().findViewById(R.id.warning);
        dangerCnt = binding.getRoot().findViewById(R.id.danger);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this permission the no-permissions panel is shown; the rest of the setup still
        // runs.
        if (!permissionService.hasAccess("page.view.documentation")) {
            noPermissions.setVisibility(View.VISIBLE);
        }
        // Hides the state counters strip that is part of the breadcrumbs include.
        binding.projectBreadcrumbs.itemsState.getRoot().setVisibility(View.GONE);
        if (structure != null) {
            if (structure.realmGet$documents().size() > 0) {
                // Copied into a new list so that sorting leaves the node's own collection
                // untouched.
                List<StructureDocument> sorted = new ArrayList<>(structure.realmGet$documents());
                // Orders by type in reverse of its natural order, so higher types come first; ties
                // are broken by NaturalOrderComparator on the titles.
                sorted.sort(Comparator
                                .comparing(StructureDocument::getType, Comparator.reverseOrder())
                                .thenComparing(
                                        NaturalOrderComparator.Companion.comparing(StructureDocument::getTitle)
                                )
                );

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                binding.documentsList.setLayoutManager(linearLayoutManager);
                DocumentsAdapter adapter = new DocumentsAdapter(sorted);
                adapter.setOnItemClickListener(this);
                binding.documentsList.setAdapter(adapter);
            } else {
                // The placeholder covers both a node with no documents and, below, a missing node.
                emptyData.setVisibility(View.VISIBLE);
            }
        } else {
            emptyData.setVisibility(View.VISIBLE);
        }

        // Both buttons open lists for the whole project, not only the current node.
        binding.docsAllButton.setOnClickListener(element -> {
            showAllDocs();
        });

        binding.attachmentsAllButton.setOnClickListener(element -> {
            showAllAttachments();
        });
    }

    private void showAllDocs() {
        startFileActivity(TYPE_DOCS);
    }

    private void showAllAttachments() {
        startFileActivity(TYPE_ATTACHMENTS);
    }

    private void startFileActivity(int type) {

        Intent intent;
        if (type != TYPE_ATTACHMENTS) {
            intent = new Intent(context, FilesActivity.class);
            // Only projectId is passed, so the opened screen is scoped to the project.
            intent.putExtra("projectId", projectId);
        } else {
            intent = new Intent(context, AttachmentsActivity.class);
            intent.putExtra("projectId", projectId);
        }

        startActivity(intent);
    }

    @Override
    public void onItemClicked(StructureDocument selectItem) {
        // Uses the activity field, which is valid only between onActivityCreated and
        // onDestroyView; row clicks happen only while the view exists.
        new DocumentItemClick((MainApplication) activity.getApplication(), context, selectItem)
                .setProjectId(projectId)
                .setStructureId(structureId)
                .setBreadcrumbs(breadcrumbs)
                .setUser(userEntity).click();
    }

}

/*
 * Lists the child nodes of the current project structure node; tapping a child or a breadcrumb
 * opens ProjectActivity for that node, passing the project, the trail and the user. onCreateView
 * inflates the layout before calling super and binds the base view fields afterwards.
 * onActivityCreated checks that the view is still attached and that the user has permission,
 * registers the breadcrumb click handler, fills the state counters from the node's stored totals,
 * and shows either the children or the empty placeholder.
 */
package ru.zaltelin.cds.fragments.project;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.parceler.Parcels;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.ProjectActivity;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.structure.StructuresAdapter;
import ru.zaltelin.cds.components.BreadcrumbsLayout;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.Structure;

public class StructureFragment extends BaseProjectFragment implements BaseAdapter.OnItemClickListener<Structure>, BreadcrumbsLayout.OnItemClickListener {
    private StructuresAdapter structuresAdapter;
    private RecyclerView recyclerView;
    /**
     * Id of the node on display, sent as "rootStructureId"; it stays 0 until a non-null node is
     * resolved in onActivityCreated.
     */
    private int currentStructureId;

    public StructureFragment() {
    }

    /**
     * False once the fragment is detached or onDestroyView has nulled the views, so later
     * callbacks do not touch missing views.
     */
    private boolean isViewAlive() {
        return isAdded() && recyclerView != null && emptyData != null;
    }

    @NonNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_structure, container, false);
        recyclerView = rootView.findViewById(R.id.structures_list);

        // Runs after the inflation; its returned view is ignored, but it fills the arguments, user
        // and presenter.
        super.onCreateView(inflater, container, savedInstanceState);
        noPermissions = rootView.findViewById(R.id.noPermissions);
        permissionNoRights = rootView.findViewById(R.id.lbl_permission_no_rights);
        emptyData = rootView.findViewById(R.id.emptyData);
        TextView emptyDataText = emptyData.findViewById(R.id.emptyDataText);
        // Replaces the placeholder's default text with the structure-specific message.
        emptyDataText.setText(R.string.no_data_structure);
        breadcrumbsLayout = rootView.findViewById(R.id.breadcrumbsLayout);
        successCnt = rootView.findViewById(R.id.success);
        warningCnt = rootView.findViewById(R.id.warning);
        dangerCnt = rootView.findViewById(R.id.danger);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (recyclerView != null) {
            // Detaching the adapter makes the RecyclerView release it before the reference is
            // dropped.
            recyclerView.setAdapter(null);
            structuresAdapter = null;
        }
        recyclerView = null;
        noPermissions = null;
        permissionNoRights = null;
        emptyData = null;
        breadcrumbsLayout = null;
        successCnt = null;
        warningCnt = null;
        dangerCnt = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!isViewAlive()) {
            // The base setup has run by now, but there are no views to fill.
            return;
        }

        // Without this permission the panel is shown and setup stops, so neither a list nor a
        // breadcrumb click handler is set.
        if (!permissionService.hasAccess("page.view.structure")) {
            noPermissions.setVisibility(View.VISIBLE);
            return;
        }

        // Устанавливаем обработчик нажатия на breadcrumbs, если layout доступен
        if (breadcrumbsLayout != null) {
            breadcrumbsLayout.setOnItemClick(this);
        }

        if (structure != null) {
            // Posted to the UI thread and uses the counts stored on the node.
            setStatesCnt();

            currentStructureId = structure.realmGet$id();
            if (!structure.realmGet$children().isEmpty()) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
                recyclerView.setLayoutManager(linearLayoutManager);

                // The adapter works directly on the node's children list together with the current
                // settings.
                structuresAdapter = new StructuresAdapter(structure.realmGet$children(), settingsEntity);
                structuresAdapter.setOnItemClickListener(this);
                recyclerView.setAdapter(structuresAdapter);

                // Hidden explicitly so the placeholder disappears whenever children exist.
                emptyData.setVisibility(View.GONE);
            } else {
                emptyData.setVisibility(View.VISIBLE);
            }
        } else {
            emptyData.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onItemClicked(Structure item) {
        Log.d("qwwe", "onItemCLicked: " + item.realmGet$id());
        // A tap on a list row always counts as not coming from the breadcrumbs.
        onItemClicked(item.realmGet$id(), false);
    }

    @Override
    public void onItemClicked(int id, boolean fromBreadCrumbs) {
        // Breadcrumb or list callbacks can arrive after detachment, when requireContext would
        // throw.
        if (!isAdded() || getContext() == null) {
            return;
        }

        Intent intent = new Intent(requireContext(), ProjectActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("isChild", true);
        intent.putExtra("structureId", id);
        // The id of the node on display, not the project's tree root.
        intent.putExtra("rootStructureId", currentStructureId);
        intent.putExtra("breadcrumbs", breadcrumbs);
        // When true, the next screen's base class draws only the trail items for the new
        // structureId instead of the whole trail.
        intent.putExtra("fromBreadCrumbs", fromBreadCrumbs);
        intent.putExtra("user", Parcels.wrap(UserEntity.class, userEntity));
        Log.d("qwwe", "putExtra: " + id);

        requireActivity().startActivity(intent);
    }
}

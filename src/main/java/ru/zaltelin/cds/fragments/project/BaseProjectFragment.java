/*
 * Base fragment for one project screen. onCreateView reads the project id, structure id,
 * breadcrumb trail and pane flags from the arguments bundle, loads the current user from the
 * injected auth state, and asks a presenter for the project, which comes back through
 * onSuccessGetProject or onFailed. onActivityCreated then builds the services, loads the project's
 * structure tree and picks the node for structureId. Subclasses call super first in both
 * callbacks, and they assign the view fields after super.onCreateView and before
 * onActivityCreated, because the base class uses them there. View references are cleared in
 * onDestroyView and the presenter is released in onDestroy.
 */
package ru.zaltelin.cds.fragments.project;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.components.BreadcrumbsLayout;
import ru.zaltelin.cds.contracts.BaseProjectContract;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.helpers.ViewHelper;
import ru.zaltelin.cds.presenters.BaseProjectPresenter;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.PermissionService;
import ru.zaltelin.cds.services.ProjectService;
import ru.zaltelin.cds.services.ProjectStructureService;
import ru.zaltelin.cds.state.AuthStateHolder;
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs;

public class BaseProjectFragment extends Fragment implements BaseProjectContract.View {
    /**
     * Read with getInt, so a bundle without the "projectId" key yields 0.
     */
    protected int projectId;

    protected int structureId;

    protected boolean isMainPane = false;

    protected boolean fromBreadCrumbs = false;

    @Nullable()
    protected TextView permissionNoRights;

    @Nullable()
    protected LinearLayout noPermissions;

    @Nullable
    protected LinearLayout emptyData;

    @Nullable()
    protected BreadcrumbsLayout breadcrumbsLayout;

    /**
     * Serializable trail taken from the arguments; it is null when the key is absent, and then no
     * breadcrumbs are drawn.
     */
    @Getter
    Breadcrumbs breadcrumbs;

    Context context;

    FragmentActivity activity;

    MainApplication application;

    protected ProjectEntity projectEntity;

    protected SettingsEntity settingsEntity;

    protected PermissionService permissionService;

    protected ProjectStructureService projectStructureService;

    /**
     * Whole structure tree of the project, loaded in onActivityCreated.
     */
    Structure rootStructure;

    /**
     * Node of rootStructure matching structureId; subclasses treat null as "no data".
     */
    Structure structure;

    UserEntity userEntity;

    private BaseProjectPresenter baseProjectPresenter;

    @Nullable
    protected TextView successCnt;

    @Nullable
    protected TextView warningCnt;

    @Nullable
    protected TextView dangerCnt;

    /**
     * Argument keys; the code that builds the bundle must use these exact strings, and the same
     * strings appear as intent extras for ProjectActivity.
     */
    public static final String breadcrumbsArgTitle = "breadcrumbs";
    public static final String structuresArgProjectId = "projectId";

    public static final String structuresArgStructureId = "structureId";

    public static final String structuresArgId = "id";

    public static final String isMainPaneArg = "isMainPane";

    public static final String structuresArgFromBreadCrumbs = "fromBreadCrumbs";

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured here and nulled in onDestroyView, so it is valid only while the view exists.
        context = getContext();
        // Each read dereferences getArguments(), so the fragment must be created with an arguments
        // bundle.
        breadcrumbs = (Breadcrumbs) getArguments().getSerializable(breadcrumbsArgTitle);
        projectId = getArguments().getInt(structuresArgProjectId);
        structureId = getArguments().getInt(structuresArgStructureId);

        isMainPane = getArguments().getBoolean(isMainPaneArg);
        fromBreadCrumbs = getArguments().getBoolean(structuresArgFromBreadCrumbs);
        AuthStateHolder authStateHolder = KoinJavaComponent.<AuthStateHolder>inject(AuthStateHolder.class).getValue();
        // The holder is loaded before getUser() is read, so the user reflects the stored auth
        // state.
        authStateHolder.loadFromJava();
        userEntity = authStateHolder.getUser().getValue();
        // This fragment is the presenter's contract view: the requested project arrives in
        // onSuccessGetProject and errors arrive in onFailed.
        baseProjectPresenter = new BaseProjectPresenter(requireContext(), this);
        baseProjectPresenter.getProject(projectId);

        // Fragment's default implementation returns no view here; subclasses ignore this result
        // and return their own inflated root.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Requires the host application class to be MainApplication.
        application = (MainApplication) requireActivity().getApplication();
        ProjectService projectService = new ProjectService();
        permissionService = new PermissionService(requireActivity().getApplication());
        projectStructureService = new ProjectStructureService();
        rootStructure = projectStructureService.getStructure(projectId);
        settingsEntity = application.getSettings();
        // Searches the freshly loaded tree for structureId; the result is kept in structure for
        // subclasses.
        structure = projectService.findByStructureId(rootStructure, structureId);
        if (breadcrumbs != null && breadcrumbsLayout != null) {
            // The Compose tabs have no breadcrumbsLayout; their screens draw the trail.
            // When coming from breadcrumbs, only the items for structureId are drawn; otherwise
            // the whole trail is drawn.
            breadcrumbsLayout.drawItems(fromBreadCrumbs ? breadcrumbs.getItems(structureId) : breadcrumbs.getItems());
        }
    }

    /**
     * Counts states from a note list; the array is read as danger, warning, success, so {2, 0, 5}
     * shows 2 danger, 0 warning and 5 success.
     */
    void setStatesCnt(List<StructureNote> notes) {
        int[] states = new NoteService(context).countNotesState(notes);
        setStatesCnt(states[0], states[1], states[2]);
    }

    void setStatesCnt() {
        // Posted to the UI thread so it can be called from any thread; uses the counts stored on
        // the node rather than recounting notes, and shows zeros when there is no node.
        requireActivity().runOnUiThread(() -> {
            if (structure != null) {
                setStatesCnt(structure.realmGet$notes_cnt_danger(), structure.realmGet$notes_cnt_warning(), structure.realmGet$notes_cnt_success());
            } else {
                setStatesCnt(0, 0, 0);
            }
        });
    }

    /**
     * Each counter's text size is adjusted for its value before the number is written; all three
     * counter views must already be bound.
     */
    void setStatesCnt(int danger, int warning, int success) {
        ViewHelper.changeTextSize(dangerCnt, danger);
        ViewHelper.changeTextSize(warningCnt, warning);
        ViewHelper.changeTextSize(successCnt, success);
        dangerCnt.setText(String.valueOf(danger));
        warningCnt.setText(String.valueOf(warning));
        successCnt.setText(String.valueOf(success));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after release so a second onDestroy does not release it twice.
        if (baseProjectPresenter != null) {
            baseProjectPresenter.onDestroy();
            baseProjectPresenter = null;
        }
        noPermissions = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view-bound reference, plus context and activity, so the destroyed view
        // hierarchy is not retained; code running after this point sees null.
        noPermissions = null;
        emptyData = null;
        permissionNoRights = null;
        breadcrumbsLayout = null;
        successCnt = null;
        warningCnt = null;
        dangerCnt = null;
        context = null;
        activity = null;

    }

    @Override
    public void onSuccessGetProject(@NonNull ProjectEntity project) {
        // Kept for subclasses; nothing in this class reads it.
        this.projectEntity = project;
    }

    /**
     * Error display is delegated to the host, which must be a BaseActivity.
     */
    @Override
    public void onFailed(Throwable e) {
        ((BaseActivity) requireActivity()).onFailed(e);
    }
}

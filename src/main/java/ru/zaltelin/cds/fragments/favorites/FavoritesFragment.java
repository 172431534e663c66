/*
 * Shows the user's favorites in a pull-to-refresh list and opens the screen that fits a tapped
 * item. The presenter is asked for favorites on every resume and on each swipe.
 * onSuccessGetFavorite drops deleted documents and fills the adapter, and the failure callbacks
 * stop the spinner and show the empty view. A tap reaches the presenter only while the host
 * activity reports a connection; the open methods are this fragment's view callbacks for each kind
 * of item. Opening a note whose project structure is not stored locally first loads the project
 * and keeps the note in a field until onProjectLoad opens it.
 */
package ru.zaltelin.cds.fragments.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.List;
import java.util.stream.Collectors;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.activities.NoteActivity;
import ru.zaltelin.cds.activities.ProjectActivity;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.favorite.FavoriteAdapter;
import ru.zaltelin.cds.contracts.FavoriteContractInterface;
import ru.zaltelin.cds.contracts.ProjectContractInterface;
import ru.zaltelin.cds.databinding.FragmentFavoritesBinding;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.fragments.BaseFragment;
import ru.zaltelin.cds.presenters.FavoritePresenter;
import ru.zaltelin.cds.presenters.ProjectPresenter;
import ru.zaltelin.cds.services.ProjectStructureService;
import ru.zaltelin.cds.utils.documents.DocumentItemClick;

public class FavoritesFragment  extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        FavoriteContractInterface.View,
        ProjectContractInterface.View,
        BaseAdapter.OnItemClickListener<Object> {

    private FragmentFavoritesBinding binding;
    private FavoritePresenter presenter;
    private FavoriteAdapter adapter;
    private UserEntity userEntity;
    /**
     * Note waiting for its project to load; it is set only in openNote when no local structure
     * exists, and read by onProjectLoad.
     */
    private StructureNote note;
    /**
     * Created anew on each openNote call that has to fetch project details, with this fragment as
     * its view.
     */
    private ProjectPresenter projectPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentFavoritesBinding.inflate(inflater, container, false);

        // The preloader field comes from BaseFragment; it stays visible until the first successful
        // load, and this fragment hides it only in onSuccessGetFavorite.
        preloader = binding.preloader.getRoot().findViewById(R.id.preloader);
        preloader.setVisibility(View.VISIBLE);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before onResume, which calls getFavorite on it.
        presenter = new FavoritePresenter(requireContext(), this);

        binding.swipeToRefresh.swipeRefreshList.setOnRefreshListener(this);

        binding.swipeToRefresh.swipeRefreshList.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.colorAccent),
                ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                ContextCompat.getColor(requireContext(), R.color.colorSuccess)
        );

        binding.swipeToRefresh.listInclude.list.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));

        adapter = new FavoriteAdapter(requireContext());
        adapter.setOnItemClickListener(this);
        binding.swipeToRefresh.listInclude.list.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The user is taken from the application here, so intents and openNote read it only after
        // the activity is created; before that it is null.
        userEntity = ((MainApplication) requireActivity().getApplication()).getUserEntity();
    }

    @Override
    public void onSuccessGetFavorite(List<Object> data) {
        preloader.setVisibility(View.GONE);

        disableRefreshing();

        // The emptiness check runs before filtering, so a result holding only deleted documents
        // shows an empty list rather than the empty view.
        if (data.isEmpty()) {
            showEmptyData();
        } else {
            // Items that are not documents always pass; a document passes only when deleted_at is
            // null, e.g. [note, document with deleted_at set, project] becomes [note, project].
            List<Object> result = data.stream()
                    .filter(item -> {
                        if (!(item instanceof  StructureDocument)) {
                            return true;
                        }

                        StructureDocument document = (StructureDocument) item;
                        return document.realmGet$deleted_at() == null;
                    })
                    .collect(Collectors.toList());

            binding.swipeToRefresh.empty.getRoot().setVisibility(View.GONE);
            binding.swipeToRefresh.listInclude.list.setVisibility(View.VISIBLE);
            adapter.changeDataSet(result);
        }
    }

    /**
     * Открытие документа
     */
    @Override
    public void openDocument(StructureDocument document) {
        // Uses the document's own project and structure ids together with the current user, and
        // click() carries out the opening.
        new DocumentItemClick((MainApplication) getActivity().getApplication(), requireContext(), document)
                .setProjectId(document.realmGet$projectId())
                .setStructureId(document.realmGet$projectStructureId())
                .setUser(userEntity)
                .click();
    }

    /**
     * Открытие экрана описания замечания
     */
    @Override
    public void openNote(StructureNote note) {
        ProjectStructureService service = new ProjectStructureService();
        // A null structure means the project has not been loaded locally, so it must be fetched
        // before the note screen can open.
        Structure structure = service.getStructure(note.realmGet$projectId());

        if (structure == null) {
            this.note  = note;

            // The spinner marks the project fetch; disableRefreshing in onProjectLoad or onFailed
            // stops it.
            binding.swipeToRefresh.swipeRefreshList.setRefreshing(true);
            // Reads the organization from userEntity, so it relies on onActivityCreated having
            // run.
            projectPresenter = new ProjectPresenter(requireContext(), this, note.realmGet$projectId(), userEntity.realmGet$organization());
            projectPresenter.getProjectDetailsApi(note.realmGet$projectId());
        } else {
            openNoteActivity(note);
        }
    }

    /**
     * Wraps the note and user with Parceler, passes the project id, and records the note's
     * structure id on the application before starting the note screen.
     */
    private void openNoteActivity(StructureNote note) {
        Intent it = new Intent(requireContext(), NoteActivity.class);
        it.putExtra("note", Parcels.wrap(StructureNote.class, note));
        it.putExtra("projectId", note.realmGet$projectId());
        it.putExtra("user", Parcels.wrap(UserEntity.class, userEntity));

        ((MainApplication) requireActivity().getApplication()).setCurrentStructureId(note.realmGet$structure_id());

        startActivity(it);
    }

    /**
     * Открытие проекта
     */
    @Override
    public void openProject(ProjectEntity project) {
        Intent it = new Intent(requireContext(), ProjectActivity.class);
        it.putExtra("projectId", project.id);
        it.putExtra("user", Parcels.wrap(UserEntity.class, userEntity));

        startActivity(it);
    }

    /**
     * Открытие экрана внутренней структуры по выбранной структуре
     */
    @Override
    public void openStructure(Structure structure) {
        // Differs from openProject by isChild set to true and the structure id, which make the
        // project screen show this structure's inner content.
        Intent it = new Intent(requireContext(), ProjectActivity.class);
        it.putExtra("projectId", structure.realmGet$projectId());
        it.putExtra("isChild", true);
        it.putExtra("user", Parcels.wrap(UserEntity.class, userEntity));
        it.putExtra("structureId", structure.realmGet$id());

        startActivity(it);
    }

    @Override
    public void onItemClicked(Object selectItem) {
        // Assumes the host is a BaseActivity; with no connection the presenter is not called and a
        // long error toast is shown instead.
        if (((BaseActivity) getActivity()).isConnected) {
            presenter.selectFavorite(selectItem);
        } else {
            showEthernetError();
        }
    }

    private void showEthernetError() {
        StyleableToast.makeText(
                getActivity().getApplicationContext(),
                getResources().getString(R.string.need_network_error),
                Toast.LENGTH_LONG,
                R.style.toastDanger).show();
    }

    private void showEmptyData() {
        binding.swipeToRefresh.listInclude.list.setVisibility(View.GONE);
        binding.swipeToRefresh.empty.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed(String errorMessage) {
        disableRefreshing();
        showEmptyData();

        super.onFailed(errorMessage);
    }

    @Override
    public void onFailed(String[] error) {
        disableRefreshing();
        showEmptyData();

        super.onFailed(error);
    }

    private void disableRefreshing() {
        // Called from both success and failure paths, so it only clears the spinner when a refresh
        // is actually running.
        if (binding.swipeToRefresh.swipeRefreshList.isRefreshing()) {
            binding.swipeToRefresh.swipeRefreshList.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        presenter.getFavorite();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from any screen opened
        // here.
        presenter.getFavorite();
    }

    /**
     * Открытие замечания после загрузки проекта
     */
    @Override
    public void onProjectLoad(ProjectEntity project) {
        disableRefreshing();

        // The note is non-null only when openNote had to load the project first.
        if (note != null) {
            openNoteActivity(note);
        }
    }
}

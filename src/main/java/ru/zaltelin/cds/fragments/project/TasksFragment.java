/*
 * Shows a project's tasks in a paged RecyclerView, with search, sorting, three status toggles and
 * removable filter chips. onViewCreated checks permissions, then builds the presenter, adapter and
 * scroll listener and asks for the first page. The presenter answers through onTasksLoad or
 * onFailed, which switch between the preloader, empty state and list. The filters map is the one
 * shared query state: search input, status toggles, the filter screen's result and chip removal
 * all change it before calling presenter.getTasks. onResume reattaches the search watcher,
 * reapplies filters and reloads the list.
 */
package ru.zaltelin.cds.fragments.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.task.TaskActivity;
import ru.zaltelin.cds.activities.task.TaskFilter;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.task.TaskAdapter;
import ru.zaltelin.cds.contracts.TaskContractInterface;
import ru.zaltelin.cds.databinding.TaskFragmentBinding;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.api.TaskCount;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;
import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.presenters.TaskPresenter;
import ru.zaltelin.cds.services.PermissionService;

public class TasksFragment extends BaseProjectFragment implements TaskContractInterface.View, BaseAdapter.OnItemClickListener<Task> {
    /**
     * Request codes for screens opened from here; onActivityResult handles only the filter code
     * and passes the others to super.
     */
    private final int TASK_CREATE_REQUEST_CODE = 100;
    private final int TASK_FILTER_REQUEST_CODE = 101;
    private static final String LIST_STATE_KEY = "taksListState";
    /**
     * Scroll metrics filled in onScrolled to detect the list's end; applyStatusFilter resets them
     * to zero.
     */
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Page numbers requested by infinite scroll, kept sorted; onResume replays them after a
     * reload, and applyStatusFilter empties the set.
     */
    private final TreeSet<Integer> pagesCount = new TreeSet<>();
    /**
     * First fully visible row, saved before a page request and in onPause; the adapter observer
     * scrolls back to it after a full data change.
     */
    int currentVisiblePosition = 0;
    private TaskFragmentBinding binding;
    private TaskContractInterface.Presenter presenter;
    /**
     * Gate for infinite scroll: true allows the next page request, the scroll listener clears it
     * when it fires one, and onTasksLoad sets it again only after a full page.
     */
    private boolean loading = true;
    private TextWatcher textWatcher;
    /**
     * Filter entries by key; "search", "open", "inWork" and "completed" are driven by the search
     * box and status toggles and never become chips.
     */
    private HashMap<String, NoteFilterEntity> filters = new HashMap<>();
    /**
     * Status toggles, true meaning that status is excluded: danger maps to "open", warning to
     * "completed", success to "inWork".
     */
    private boolean isDangerSet, isWarningSet, isSuccessSet;
    private TaskAdapter adapter;
    private int currentPage = 0;
    LinearLayoutManager layoutManager;
    Parcelable listState;


    /**
     * Inflates the binding and fills the view fields that the base class uses for the permission
     * notice, empty state and status counters.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = TaskFragmentBinding.inflate(inflater, container, false);
        noPermissions = binding.getRoot().findViewById(R.id.noPermissions);
        permissionNoRights = binding.getRoot().findViewById(R.id.lbl_permission_no_rights);
        emptyData = binding.empty.emptyData;
        breadcrumbsLayout = binding.getRoot().findViewById(R.id.breadcrumbsLayout);
        successCnt = binding.getRoot().findViewById(R.id.success);
        warningCnt = binding.getRoot().findViewById(R.id.warning);
        dangerCnt = binding.getRoot().findViewById(R.id.danger);
        return binding.getRoot();
    }

    /**
     * Detaching the adapter stops the RecyclerView from holding it after the view is gone; the
     * nulled fields make later callbacks hit their null guards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null && binding.taskList != null) {
            binding.taskList.setAdapter(null);
        }
        binding = null;
        layoutManager = null;
        adapter = null;
        removeTextWatcher();
    }

    /**
     * The view-permission check returns before the presenter and adapter exist, so onResume then
     * finds the adapter null and skips loading.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        permissionService = new PermissionService(requireActivity().getApplication());
        binding.reportTaskButton.setVisibility(View.INVISIBLE);
        application = (MainApplication) requireActivity().getApplication();
        if (!permissionService.hasAccess("page.view.volume")) {
            hideViewPermission(getString(R.string.no_permissions_look));
            return;
        }
        // With tasks hidden for the project the controls are hidden, but setup and the first load
        // still run.
        if (projectEntity != null && projectEntity.show_tasks == 0) {
            hideViewPermission(getString(R.string.tasks_not_granted));
        }
        // Initial untoggled backgrounds; setIndicators puts these same drawables back when a
        // toggle is switched off.
        binding.projectBreadcrumbs.itemsState.dangerBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.rectangle_blue));
        binding.projectBreadcrumbs.itemsState.warningBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_success));
        binding.projectBreadcrumbs.itemsState.successBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_danger));
        if (!permissionService.hasAccess("task.add")) {
            binding.addTask.setVisibility(View.GONE);
        }
        showLoad();
        presenter = new TaskPresenter(requireContext(), this);
        presenter.setTaskProperty(projectId, structureId, userEntity);
        layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        binding.taskList.setLayoutManager(layoutManager);
        adapter = new TaskAdapter();
        adapter.setOnItemClickListener(this);
        // After a full data change, scrolls back to the row remembered before the reload, so a
        // refresh does not jump to the top.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (currentVisiblePosition > 0)
                    Objects.requireNonNull(binding.taskList.getLayoutManager()).scrollToPosition(currentVisiblePosition);
                super.onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
            }
        });
        binding.taskList.setAdapter(adapter);
        createSortSpinner();
        setFilters();
        binding.taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Fires when the last visible row reaches the end of the loaded data; with
                        // 20 rows loaded, 20 / 10 + 1 requests page 3.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared first so later scroll events cannot send duplicate requests
                            // before onTasksLoad answers.
                            loading = false;
                            currentPage = totalItemCount / 10 + 1;
                            pagesCount.add(currentPage);
                            currentVisiblePosition = ((LinearLayoutManager) Objects.requireNonNull(binding.taskList.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
                            // false asks onTasksLoad to append the page, not replace the list.
                            presenter.getTasks(currentPage, filters, false);
                        }
                    }
                }
            }
        });
        if (presenter == null) {
            presenter = new TaskPresenter(requireContext(), this);
        }
        // First load replaces the adapter contents, since isUpdate is true.
        presenter.getTasks(currentPage, filters, true);
        binding.addTask.setOnClickListener(v -> onAddTaskClicked());
        binding.filterTaskText.setOnClickListener(v -> onFilterTaskTextClicked());
        binding.filterTaskButton.setOnClickListener(v -> onFilterTaskTextClicked());
        binding.projectBreadcrumbs.itemsState.warningBg.setOnClickListener(this::onTasksStatusFiltering);
        binding.projectBreadcrumbs.itemsState.successBg.setOnClickListener(this::onTasksStatusFiltering);
        binding.projectBreadcrumbs.itemsState.dangerBg.setOnClickListener(this::onTasksStatusFiltering);
        setSearchTaskLayout();
    }

    /**
     * The end icon applies the typed text as the search filter, or drops it when the box is empty,
     * then reloads from page 0.
     */
    private void setSearchTaskLayout() {
        binding.searchTaskLayout.setEndIconOnClickListener(view -> {
            if (binding.searchTaskInput.getText().toString().length() > 0) {
                filters.remove("search");
                filters.put("search", new NoteFilterEntity("search", binding.searchTaskInput.getText().toString(), binding.searchTaskInput.getText().toString()));
            } else {
                filters.remove("search");
            }
            showLoad();
            adapter.updateDataSet(new ArrayList<>());
            currentPage = 0;
            presenter.getTasks(currentPage, filters, true);
        });
        // Runs in onViewCreated, before onResume attaches the text watcher, so filling the box
        // here does not start a second query.
        if (filters.get("search") != null) {
            binding.searchTaskInput.setText(filters.get("search").value);
        }
    }

    /**
     * Project details can arrive after the view is built; isAdded guards getString when the
     * fragment is detached.
     */
    @Override
    public void onSuccessGetProject(ProjectEntity projectEntity) {
        super.onSuccessGetProject(projectEntity);
        if (projectEntity.show_tasks == 0 && isAdded())
            hideViewPermission(getString(R.string.tasks_not_granted));
    }

    /**
     * Shows the notice and hides the controls that would start new queries; the list and counters'
     * visibility are left to the load state methods.
     */
    private void hideViewPermission(String errorText) {
        permissionNoRights.setText(errorText);
        noPermissions.setVisibility(View.VISIBLE);
        binding.addTask.setVisibility(View.GONE);
        breadcrumbsLayout.setVisibility(View.GONE);
        binding.searchTaskLayout.setVisibility(View.GONE);
        binding.filterLayout.setVisibility(View.GONE);
    }

    /**
     * Removing the watcher keeps text changes while paused from firing queries; the saved row is
     * restored after the reload in onResume.
     */
    @Override
    public void onPause() {
        removeTextWatcher();
        if (binding != null && binding.taskList.getLayoutManager() != null) {
            currentVisiblePosition = ((LinearLayoutManager) Objects.requireNonNull(binding.taskList.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
        }
        super.onPause();
    }

    /**
     * Attaches a new watcher on each resume; onPause removes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        addTextWatcher();
        // Any filters, including ones just returned by the filter screen, go through
        // applyStatusFilter, which clears the list, merges the status entries and reloads page 0.
        if (filters.size() > 0) {
            applyStatusFilter(filters);
        } else {
            binding.filterTaskLayout.removeAllViews();
        }
        // Rebuilt here because onResume can run without a presenter from onViewCreated.
        if (presenter == null) {
            presenter = new TaskPresenter(requireContext(), this);
        }
        if (adapter == null) {
            return;
        }
        adapter.clear();
        // Reloads page 0, replacing the list, then restores the further pages the user had
        // scrolled into.
        presenter.getTasks(0, filters, true);
        if (!pagesCount.isEmpty()) {
            // A copy of the set is passed, so later scroll additions or a clear do not change the
            // pages being replayed; after applyStatusFilter the set is empty and nothing is
            // replayed.
            if (pagesCount.first() != 0) {
                presenter.getTasksWithPages(new TreeSet<>(pagesCount), filters, false);
            }
        }
    }

    /**
     * Each edit trims the text and either drops the search filter or replaces it with the new
     * query, then resets to page 0 and reloads with the list replaced.
     */
    private void addTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                if (query.length() == 0) {
                    filters.remove("search");
                    adapter.updateDataSet(new ArrayList<>());
                    showLoad();
                } else {
                    if (filters.get("search") != null) {
                        filters.remove("search");
                    }
                    filters.put("search", new NoteFilterEntity("search", "", query));
                    showLoad();
                    adapter.changeDataSet(new ArrayList<>());
                }
                currentPage = 0;
                presenter.getTasks(currentPage, filters, true);
            }
        };
        binding.searchTaskInput.addTextChangedListener(textWatcher);
        // The keyboard action repeats the watcher's query logic; returning false leaves the event
        // unconsumed, so the default action still runs.
        binding.searchTaskInput.setOnEditorActionListener((view, actionId, keyEvent) -> {
            String query = view.getText().toString().trim();
            if (query.length() == 0) {
                filters.remove("search");
                adapter.updateDataSet(new ArrayList<>());
                showLoad();
            } else {
                if (filters.get("search") != null) {
                    filters.remove("search");
                }
                filters.put("search", new NoteFilterEntity("search", "", query));
                showLoad();
                adapter.changeDataSet(new ArrayList<>());
            }
            currentPage = 0;
            presenter.getTasks(currentPage, filters, true);
            return false;
        });
    }

    /**
     * Nulling the watcher prevents a second removal; addTextWatcher makes a fresh one on every
     * resume.
     */
    private void removeTextWatcher() {
        if (binding != null && binding.searchTaskInput != null && textWatcher != null) {
            binding.searchTaskInput.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }

    }

    private void createSortSpinner() {
        // This local adapter shadows the task adapter field; commandSort uses the field.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireContext(), R.array.noteSortItems, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.sortTaskSpinner.setAdapter(adapter);
        // Picks the first sort option without animation before the listener is attached.
        binding.sortTaskSpinner.setSelection(0, false);
        binding.sortTaskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                commandSort(selectedItemPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The presenter sorts the adapter's current rows by the chosen option and the result replaces
     * the adapter contents; onTasksLoad calls this after every load, so new pages follow the
     * chosen order.
     */
    private void commandSort(int selectedItemPosition) {
        List<Task> newList = presenter.sort(adapter.getData(), selectedItemPosition);
        adapter.updateDataSet(newList);
    }

    /**
     * Entry point for taps on the three status indicators; the tapped view's id picks which toggle
     * flips.
     */
    public void onTasksStatusFiltering(@NonNull View viewIndicator) {
        applyStatusFilter(setIndicators(viewIndicator.getId()));
    }

    @NonNull
    private HashMap<String, NoteFilterEntity> setIndicators(int viewIndicatorID) {
        HashMap<String, NoteFilterEntity> statusFilter = new HashMap<>();
        if (viewIndicatorID == R.id.warningBg) {
            isWarningSet = !isWarningSet;
        } else if (viewIndicatorID == R.id.successBg) {
            isSuccessSet = !isSuccessSet;
        } else if (viewIndicatorID == R.id.dangerBg) {
            isDangerSet = !isDangerSet;
        }

        statusFilter.put("open", new NoteFilterEntity("open", getString(R.string.state_open), "open"));
        statusFilter.put("inWork", new NoteFilterEntity("inWork", getString(R.string.state_not_accepted), "not_accepted"));
        statusFilter.put("completed", new NoteFilterEntity("completed", getString(R.string.state_completed), "accepted"));
        if (isDangerSet) {
            binding.projectBreadcrumbs.itemsState.dangerBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_gray));
            statusFilter.remove("open");
            filters.remove("open");
        } else {
            binding.projectBreadcrumbs.itemsState.dangerBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.rectangle_blue));
        }
        if (isWarningSet) {
            binding.projectBreadcrumbs.itemsState.warningBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_gray));
            statusFilter.remove("completed");
            filters.remove("completed");
        } else {
            binding.projectBreadcrumbs.itemsState.warningBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_success));
        }
        if (isSuccessSet) {
            binding.projectBreadcrumbs.itemsState.successBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_gray));
            statusFilter.remove("inWork");
            filters.remove("inWork");
        } else {
            binding.projectBreadcrumbs.itemsState.successBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_danger));
        }
        return statusFilter;
    }

    /**
     * The list is emptied first; with all three statuses excluded it returns before showing the
     * preloader or sending any request, so the list stays empty.
     */
    private void applyStatusFilter(@NonNull HashMap<String, NoteFilterEntity> statusFilter) {
        adapter.updateDataSet(new ArrayList<>());
        if (isWarningSet && isSuccessSet && isDangerSet) {
            return;
        }
        showLoad();
        // Resets paging so infinite scroll restarts from the new result.
        pastVisiblesItems = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        currentPage = 0;
        loading = true;
        // Status entries go into the shared filters, then every shared filter is copied back, so
        // the request carries search and chip filters together with the statuses.
        filters.putAll(statusFilter);
        if(filters.size() > 0) {
            statusFilter.putAll(filters);
        }
        presenter.getTasks(0, statusFilter, true);
        // Old page numbers belong to the previous query, so onResume must not replay them.
        pagesCount.clear();
        setFilters();
    }

    /**
     * The chosen filters come back through onActivityResult with TASK_FILTER_REQUEST_CODE.
     */
    public void onFilterTaskTextClicked() {
        TaskFilter.newInstance(this, projectId, TASK_FILTER_REQUEST_CODE, userEntity, filters);
    }

    /**
     * Id 0 opens the task screen in create mode; onItemClicked passes a real id with the same
     * request code. projectEntity and structure must already be set.
     */
    public void onAddTaskClicked() {
        TaskActivity.openCreateTask(this, 0, presenter.getProjectIdTask(), TASK_CREATE_REQUEST_CODE, userEntity, projectEntity.title, structure.realmGet$title());
    }

    /**
     * Every failure path ends in the empty state, replacing the preloader or list.
     */
    @Override
    public void onFailed(Throwable e) {
        super.onFailed(e);
        showEmptyData();
    }

    @Override
    public void onFailed(String[] s) {
        showEmptyData();
    }

    @Override
    public void onFailed(String s) {
        showEmptyData();
    }

    @Override
    public void onTasksLoad(List<Task> list, @Nullable TaskCount taskCount, boolean isUpdate) {
        // Presenter answers can arrive after onDestroyView; without the binding there is nothing
        // to update.
        if (binding == null) return;
        // && binds tighter than ||, so a null list or an empty first page shows the empty state;
        // an empty later page takes the else branch, appends nothing and stops paging.
        if (list == null || list.isEmpty() && currentPage == 0) {
            showEmptyData();
            loading = false;
        } else {
            // Only a full page of 10 suggests more data; 7 rows set loading false and end infinite
            // scroll for this query.
            loading = list.size() >= 10;
            if (isUpdate) {
                adapter.updateDataSet(list);
            } else {
                adapter.addDataSet(list);
            }
            commandSort(binding.sortTaskSpinner.getSelectedItemPosition());
            if (taskCount != null) {
                // Counters follow the toggles' mapping: danger shows open tasks, warning accepted
                // tasks, success not-accepted tasks.
                binding.projectBreadcrumbs.itemsState.danger.setText(String.valueOf(taskCount.getOpen_tasks()));
                binding.projectBreadcrumbs.itemsState.warning.setText(String.valueOf(taskCount.getAccepted_tasks()));
                binding.projectBreadcrumbs.itemsState.success.setText(String.valueOf(taskCount.getNot_accepted_tasks()));
            }
            showData();
        }
    }

    /**
     * Reads the saved layout-manager state into listState.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager is null after onDestroyView, so there may be no state to save.
        if(layoutManager != null) {
            listState = layoutManager.onSaveInstanceState();
            outState.putParcelable(LIST_STATE_KEY, listState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the filter screen's result is handled here; this runs before onResume, which
        // applies the new filters and reloads.
        switch (requestCode) {
            case TASK_FILTER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    //noinspection unchecked
                    filters = (HashMap<String, NoteFilterEntity>) data.getSerializableExtra("filters");
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * These three methods keep the preloader, empty state and list mutually exclusive; the guards
     * matter because presenter callbacks may come after the view is destroyed.
     */
    private void showLoad() {
        if (binding != null && isAdded()) {
            binding.taskPreloader.getRoot().setVisibility(View.VISIBLE);
            emptyData.setVisibility(View.GONE);
            binding.taskList.setVisibility(View.GONE);
        }
    }

    private void showEmptyData() {
        if (binding != null && isAdded()) {
            binding.taskPreloader.getRoot().setVisibility(View.GONE);
            emptyData.setVisibility(View.VISIBLE);
            binding.taskList.setVisibility(View.GONE);
        }
    }

    private void showData() {
        if (binding != null && isAdded()) {
            binding.taskPreloader.getRoot().setVisibility(View.GONE);
            emptyData.setVisibility(View.GONE);
            binding.taskList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the tapped task by id with the same request code used for creation.
     */
    @Override
    public void onItemClicked(Task selectItem) {
        TaskActivity.openCreateTask(this, selectItem.getId(), presenter.getProjectIdTask(), TASK_CREATE_REQUEST_CODE, userEntity, projectEntity.title, structure.realmGet$title());
    }

    /**
     * Rebuilds the chip row from the shared filters, skipping status and search keys; the "filter"
     * label is hidden whenever the map has any entry, even one that is not shown as a chip.
     */
    private void setFilters() {
        if (binding != null && isAdded()) {
            binding.chipsTaskProgress.setVisibility(View.VISIBLE);
            binding.filterTaskLayout.removeAllViews();
            binding.filterTaskText.setVisibility(filters.size() > 0 ? View.GONE : View.VISIBLE);

            for (Map.Entry<String, NoteFilterEntity> val : filters.entrySet()) {
                if (val.getKey().equals("completed") || val.getKey().equals("open") || val.getKey().equals("inWork") || val.getKey().equals("search")) {
                    continue;
                }
                View chip = getLayoutInflater().inflate(R.layout.note_filter_chip_item, binding.filterTaskLayout, false);
                ((TextView) chip.findViewById(R.id.title)).setText(val.getValue().title);
                // Each chip's remove button captures its own key, so a tap removes exactly that
                // filter.
                chip.findViewById(R.id.remove).setOnClickListener((view) -> removeFilter(chip, val.getKey()));

                binding.filterTaskLayout.addView(chip);
            }
            binding.chipsTaskProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the chip and its filter, shows the "filter" label again once the map is empty, and
     * reloads page 0 with the list replaced.
     */
    private void removeFilter(View v, String id) {
        if (binding != null  && isAdded()) {
            showLoad();
            binding.filterTaskLayout.removeView(v);
            filters.remove(id);
            if (filters.size() == 0) {
                binding.filterTaskText.setVisibility(View.VISIBLE);
            }
            presenter.getTasks(0, filters, true);
        }
    }
}

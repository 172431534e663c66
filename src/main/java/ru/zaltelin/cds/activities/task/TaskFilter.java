/*
 * Collects task filters (date range, authors, engineers, work section, type and stage) and hands
 * them back to the calling fragment as a map keyed by filter key. newInstance starts the activity
 * with a project id, the user and the current filters; onCreate then asks the presenter for
 * engineers, work sections and authors. The filter rows are built only when the first work-section
 * list arrives, after the incoming map has been loaded. Row taps open date pickers or list dialogs
 * that update selectedFilters, the selected lists and the single-choice fields. The save button
 * folds the pending selections into selectedFilters and returns it as the activity result.
 */
package ru.zaltelin.cds.activities.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.adapters.ExecutorsMultipleAdapter;
import ru.zaltelin.cds.adapters.NoteUsersAdapter;
import ru.zaltelin.cds.adapters.task.WorkSectionAdapter;
import ru.zaltelin.cds.adapters.task.WorkStageAdapter;
import ru.zaltelin.cds.adapters.task.WorkTypeAdapter;
import ru.zaltelin.cds.contracts.TaxonomyContract;
import ru.zaltelin.cds.databinding.ActivityNoteFiltersBinding;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.task.Engineer;
import ru.zaltelin.cds.entities.task.WorkSection;
import ru.zaltelin.cds.entities.task.WorkStage;
import ru.zaltelin.cds.entities.task.WorkType;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;
import ru.zaltelin.cds.factories.filters.NoteFilterFactory;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.presenters.TaxonomyPresenter;
import ru.zaltelin.cds.services.NoteUsersService;
import ru.zaltelin.cds.services.ProjectStructureService;

public class TaskFilter extends BaseActivity
        implements TaxonomyContract.View, ExecutorsMultipleAdapter.OnItemClickListener, NoteUsersAdapter.OnItemClickListener {

    /**
     * Keys for entries in selectedFilters, and so in the map returned under ARG_FILTERS; the date
     * and multi-choice keys also decide how setChecked renders a row's value.
     */
    public static final String TASK_ID_FILTER = "search";
    public static final String STATE_FILTER = "state";
    public static final String STATE_OPEN = "open";
    public static final String STATE_IN_WORK = "inWork";
    public static final String STATE_COMPLETED = "completed";
    public static final String WORK_STAGE_FILTER = "workStage";
    public static final String ENGINEERS_FILTER = "engineer_id";
    public static final String WORK_SECTION_FILTER = "work_section_id";
    public static final String WORK_TYPE_FILTER = "work_type_id";
    public static final String AUTHORS_FILTER = "user_id";
    public static final String DATE_FROM_FILTER = "start_review_date";
    public static final String DATE_TO_FILTER = "end_review_date";

    private static final String ARG_ID_PROJECT = "id_project";
    /**
     * Public because the caller reads the result map back under this extra key.
     */
    public static final String ARG_FILTERS = "filters";
    private static final String ARG_USER = "user";

    private TaxonomyContract.Presenter presenter;

    /**
     * Set only in onSuccessGetAuthors; while it is still null, setAuthors restores no authors from
     * the incoming filters.
     */
    private List<StructureNoteUserUI> notesAuthorsSorted;
    /**
     * Single-choice picks from the list dialogs; they reach selectedFilters only when
     * onViewClicked runs, and workSectionSelect must be set before the type and stage rows will
     * act.
     */
    private WorkSection workSectionSelect;
    private WorkStage workStageSelect;
    private WorkType workTypeSelect;

    /**
     * The filter map travels as a Serializable extra under "selectedFilters" and is read back in
     * initSelectedFilters; the user is wrapped with Parceler and unwrapped in onCreate.
     */
    public static void newInstance(Fragment fragment,
                                   int projectId,
                                   int requestCode,
                                   UserEntity user,
                                   HashMap<String, NoteFilterEntity> selectedFilters) {
        Intent intent = new Intent(fragment.getContext(), TaskFilter.class);
        intent.putExtra(ARG_ID_PROJECT, projectId);
        intent.putExtra(ARG_USER, Parcels.wrap(UserEntity.class, user));
        intent.putExtra("selectedFilters", selectedFilters);
        fragment.startActivityForResult(intent, requestCode);
    }

    private Structure rootStructure;
    /**
     * Working map of chosen filters, one entry per key; it is replaced by the incoming map when
     * that is non-empty and is returned whole on save.
     */
    private HashMap<String, NoteFilterEntity> selectedFilters = new HashMap<>();

    private List<WorkSection> workSections = new ArrayList<>();
    private List<WorkType> workTypes = new ArrayList<>();
    private final ArrayList<WorkStage> workStages = new ArrayList<>();
    private List<Engineer> engineers = new ArrayList<>();
    /**
     * Set when engineers arrive; onSuccessGetWorkSections checks it so that whichever of the two
     * callbacks runs last hides the loader.
     */
    private boolean engineersLoaded;
    private final List<NoteFilterEntity> selectStates = new ArrayList<>();
    /**
     * Multi-choice selections, restored from comma-separated ids by the set* methods and edited by
     * the adapter callbacks; authors and engineers are joined back into id lists in onViewClicked.
     */
    private final List<StructureNoteUserUI> selectedNoteAuthors = new ArrayList<>();
    private final List<Engineer> selectedEngineers = new ArrayList<>();
    private final List<WorkSection> selectedWorkSections = new ArrayList<>();

    private ActivityNoteFiltersBinding binding;

    private UserEntity user;
    private View authorView;
    private View engineerView;
    private View workTypeView;
    private View workStageView;
    private View inWork;
    private View open;
    private View completed;
    private View workSectionView;
    private View toView;
    private View fromView;
    /**
     * The picker dialog shown most recently; item listeners and the apply button dismiss whatever
     * this field holds when they fire.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNoteFiltersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The inherited preloader field is set from the binding before the first showLoadDialog
        // call below.
        preloader = binding.preloader.preloader;
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        showLoadDialog();
        // Falls back to 0 when the caller supplied no project id.
        int idProject = getIntent().getIntExtra(ARG_ID_PROJECT, 0);
        this.user = Parcels.unwrap(getIntent().getParcelableExtra(ARG_USER));

        presenter = new TaxonomyPresenter(this, this);
        // Three independent requests; the filter rows are built only in onSuccessGetWorkSections,
        // so restored author and engineer selections depend on whether those lists have already
        // arrived by then.
        presenter.getEngineers(idProject);
        presenter.getWorkSections();
        presenter.getAuthors(idProject);

        ProjectStructureService projectStructureService = new ProjectStructureService();
        this.rootStructure = projectStructureService.getStructure(idProject);

        binding.saveButton.setOnClickListener(this::onViewClicked);

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.note_filters_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

    }

    /**
     * Both date rows go into layoutTime; their keys are the request keys, so picked dates are
     * stored under DATE_FROM_FILTER and DATE_TO_FILTER.
     */
    private void initFilterDate() {
        fromView = inflateTimeView(getString(R.string.task_filters_time_from_date_created), DATE_FROM_FILTER);
        toView = inflateTimeView(getString(R.string.task_filters_time_to_date_created), DATE_TO_FILTER);
        binding.layoutTime.addView(fromView);
        binding.layoutTime.addView(toView);
    }

    /**
     * setAuthors must run before inflateOtherView, because setChecked inside it builds the row
     * text from selectedNoteAuthors.
     */
    private void initAuthor() {
        setAuthors();
        authorView = inflateOtherView(getString(R.string.note_filters_author), AUTHORS_FILTER);
        authorView.setOnClickListener(v-> {
            final TextView value = authorView.findViewById(R.id.value);
            final ImageButton check = authorView.findViewById(R.id.check);

            openMultiplePicker(getString(R.string.note_filters_author),
                    getString(R.string.note_filters_author),
                    value,
                    check);
        });
        binding.layoutOthers.addView(authorView);
    }

    /**
     * As with authors, the engineer selection is restored first so that setChecked can show the
     * restored names on the new row.
     */
    private void initEngineer() {
        setEngineers();
        engineerView = inflateOtherView(getString(R.string.task_executor_filter), ENGINEERS_FILTER);
        engineerView.setOnClickListener(v -> {
            final TextView value = engineerView.findViewById(R.id.value);
            final ImageButton check = engineerView.findViewById(R.id.check);

            openMultiplePicker(getString(R.string.task_executor_filter),
                    getString(R.string.task_executor_filter),
                    value,
                    check);
        });
        binding.layoutOthers.addView(engineerView);
    }

    /**
     * If the section list is empty when tapped, it is requested again with the loader shown; the
     * early return in onSuccessGetWorkSections keeps the rows from being rebuilt when that reply
     * arrives.
     */
    private void initWorkSection() {
        setWorkSections();
        workSectionView = inflateOtherView(getString(R.string.title_channel_jon), WORK_SECTION_FILTER);
        workSectionView.setOnClickListener(view -> {
            final TextView value = workSectionView.findViewById(R.id.value);

            if (workSections.isEmpty()) {
                showLoadDialog();
                presenter.getWorkSections();
                return;
            }

            openMultiplePicker(getString(R.string.title_channel_jon),
                    getString(R.string.title_channel_jon),
                    value,
                    null);
        });
        binding.layoutOthers.addView(workSectionView);
    }

    /**
     * The type list depends on a chosen section. If the types have not arrived yet, this tap only
     * requests them, and onSuccessGetWorkTypes just stores them, so the user has to tap again to
     * open the picker.
     */
    private void initWorkType() {
        workTypeView = inflateOtherView(getString(R.string.title_type_job), "filter_author");
        workTypeView.setOnClickListener(view -> {

            final TextView value = workTypeView.findViewById(R.id.value);

            if (workSectionSelect == null) {
                StyleableToast.makeText(getApplicationContext(), getString(R.string.error_select_section), Toast.LENGTH_LONG, R.style.toastDanger).show();
                return;
            }

            if (workTypes.isEmpty()) {
                showLoadDialog();
                presenter.getWorkTypes(workSectionSelect.getId());
                return;
            }

            openMultiplePicker(getString(R.string.title_type_job),
                    getString(R.string.title_type_job),
                    value,
                    null);
        });
        binding.layoutOthers.addView(workTypeView);
    }

    /**
     * This tap only requests stages; the picker itself opens from onSuccessGetWorkStages. The type
     * id is -1 when no type has been chosen.
     */
    private void initStage() {
        this.workStageView = inflateOtherView(getString(R.string.title_stage), "filter_author");
        this.workStageView.setOnClickListener(view -> {
            if (workSectionSelect == null) {
                StyleableToast.makeText(getApplicationContext(), getString(R.string.error_select_section), Toast.LENGTH_LONG, R.style.toastDanger).show();
                return;
            }
            int id_type = workTypeSelect == null ? -1 : workTypeSelect.getId();
            presenter.getWorkStages(workSectionSelect.getId(), id_type);

        });
        binding.layoutOthers.addView(workStageView);
    }

    /**
     * Three toggle rows. Each tap passes the state key, its label and the state value to
     * addFilter, then flips the row's check mark between VISIBLE and INVISIBLE.
     */
    private void initStatus() {
        inWork = inflateOtherView(getString(R.string.state_not_accepted), "filter_in_work");
        inWork.setOnClickListener(view -> {

            addFilter(STATE_IN_WORK, getString(R.string.state_not_accepted), "not_accepted");

            if (inWork.findViewById(R.id.check).getVisibility() == View.VISIBLE) {
                inWork.findViewById(R.id.check).setVisibility(View.INVISIBLE);
            } else {
                inWork.findViewById(R.id.check).setVisibility(View.VISIBLE);
            }
        });
        open = inflateOtherView(getString(R.string.state_open), "filter_in_work");
        open.setOnClickListener(view -> {
            addFilter(STATE_OPEN, getString(R.string.state_open), "open");

            if (open.findViewById(R.id.check).getVisibility() == View.VISIBLE) {
                open.findViewById(R.id.check).setVisibility(View.INVISIBLE);
            } else {
                open.findViewById(R.id.check).setVisibility(View.VISIBLE);
            }
        });

        completed = inflateOtherView(getString(R.string.state_completed), "filter_in_work");
        completed.setOnClickListener(view -> {
            addFilter(STATE_COMPLETED, getString(R.string.state_completed), "accepted");

            if (completed.findViewById(R.id.check).getVisibility() == View.VISIBLE) {
                completed.findViewById(R.id.check).setVisibility(View.INVISIBLE);
            } else {
                completed.findViewById(R.id.check).setVisibility(View.VISIBLE);
            }
        });

        binding.layoutOthers.addView(inWork);
        binding.layoutOthers.addView(open);
        binding.layoutOthers.addView(completed);
    }


    /**
     * Inflated against layoutTime only for layout params (attach false); initFilterDate adds it.
     * setChecked shows any date already stored under the key, and the check button drops that
     * entry and clears the text.
     */
    private View inflateTimeView(String title, String filter) {
        View view = getLayoutInflater().inflate(R.layout.note_filter_item, binding.layoutTime, false);
        ((TextView)view.findViewById(R.id.title)).setText(title);
        setChecked(view, filter);

        final TextView value = view.findViewById(R.id.value);
        final ImageButton check = view.findViewById(R.id.check);

        view.setOnClickListener(v -> {
            openDatePicker(filter, title, value, check);
        });
        check.setOnClickListener(v -> {
            selectedFilters.remove(filter);
            value.setText("");
            check.setVisibility(View.GONE);

        });
        return view;
    }

    /**
     * Unchecked cast of the extra written by newInstance. An empty incoming map leaves the field's
     * own empty map in place.
     */
    private void initSelectedFilters() {
        HashMap<String, NoteFilterEntity> filters = (HashMap<String, NoteFilterEntity>) getIntent().getSerializableExtra("selectedFilters");
        if (filters.size() > 0) {
            selectedFilters = filters;
        }
    }

    /**
     * Matches each stored id against every prepared author. For a stored value "3,7", the authors
     * with id 3 and id 7 are added. An id listed twice adds the same author twice.
     */
    private void setAuthors() {

        String[] ids = getSplitMultipleFilterIds(AUTHORS_FILTER);
        if (ids != null && notesAuthorsSorted != null) {
            for (StructureNoteUserUI u : notesAuthorsSorted) {
                for (String id : ids) {
                    if (Integer.parseInt(id) == u.id) {
                        selectedNoteAuthors.add(u);
                    }
                }
            }
        }
    }

    /**
     * Same matching as setAuthors, against the engineers list; if engineers have not arrived yet,
     * the list is empty and nothing is restored.
     */
    private void setEngineers() {
        String[] ids = getSplitMultipleFilterIds(ENGINEERS_FILTER);
        if (ids != null) {
            for (Engineer u : engineers) {
                for (String id : ids) {
                    if (Integer.parseInt(id) == u.getId()) {
                        selectedEngineers.add(u);
                    }
                }
            }
        }
    }

    /**
     * Fills selectedWorkSections, which setChecked uses only to build the section row text.
     */
    private void setWorkSections() {
        String[] ids = getSplitMultipleFilterIds(WORK_SECTION_FILTER);
        if (ids != null) {
            for (WorkSection u : workSections) {
                for (String id : ids) {
                    if (Integer.parseInt(id) == u.getId()) {
                        selectedWorkSections.add(u);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no entry exists under the key; otherwise the stored value split on commas,
     * so "12,5" becomes ["12", "5"].
     */
    private String[] getSplitMultipleFilterIds(String filter) {
        String[] ids = null;
        if (selectedFilters.size() > 0) {
            for (Map.Entry<String, NoteFilterEntity> entry : selectedFilters.entrySet()) {
                if (entry.getKey().equals(filter)) {
                    ids = entry.getValue().value.split(",");
                }
            }
        }
        return ids;
    }

    /**
     * Acts on the first entry whose key matches, then breaks out of the loop. The three
     * multi-choice keys show names from the selected lists joined with ", ", for example "Ann,
     * Bob"; any other key shows the raw stored value. In both cases the check mark is made
     * visible.
     */
    private void setChecked(View view, String filter) {
        for (Map.Entry<String, NoteFilterEntity> entry : selectedFilters.entrySet())
            if (entry.getKey().equals(filter)) {
                final TextView value = view.findViewById(R.id.value);

                switch (filter) {
                    case AUTHORS_FILTER:
                        StringBuilder authorValue = new StringBuilder();
                        for (int i = 0; i < selectedNoteAuthors.size(); i++) {
                            StructureNoteUserUI u = selectedNoteAuthors.get(i);
                            authorValue.append(u.fullname);
                            if (i < selectedNoteAuthors.size() - 1) {
                                authorValue.append(", ");
                            }
                        }
                        value.setText(authorValue.toString());
                        break;
                    case ENGINEERS_FILTER:
                        StringBuilder engineerValue = new StringBuilder();
                        for (int i = 0; i < selectedEngineers.size(); i++) {
                            Engineer u = selectedEngineers.get(i);
                            engineerValue.append(u.getFullname());
                            if (i < selectedEngineers.size() - 1) {
                                engineerValue.append(", ");
                            }
                        }
                        value.setText(engineerValue.toString());
                        break;
                    case WORK_SECTION_FILTER:
                        StringBuilder sectionValue = new StringBuilder();
                        for (int i = 0; i < selectedWorkSections.size(); i++) {
                            WorkSection u = selectedWorkSections.get(i);
                            sectionValue.append(u.getTitle());
                            if (i < selectedWorkSections.size() - 1) {
                                sectionValue.append(", ");
                            }
                        }
                        value.setText(sectionValue.toString());
                        break;

                    default:
                        value.setText(entry.getValue().value);
                        break;
                }
                view.findViewById(R.id.check).setVisibility(View.VISIBLE);
                break;
            }
    }

    /**
     * The picker opens on the date already in the row, parsed with yyyy-MM-dd, or on today when
     * the row is empty. The month is reduced by one because DatePickerDialog months are zero-based
     * like Calendar's, so a stored month 03 opens at index 2.
     */
    private void openDatePicker(String id, String title, TextView view, ImageButton check) {
        final String value = view.getText().toString();
        final Calendar c = Calendar.getInstance();

        int mYear = (!value.equals("")) ? Integer.parseInt(DateHelper.format(value, "yyyy-MM-dd", "yyyy")) : c.get(Calendar.YEAR);
        int mMonth = (!value.equals(""))
                ? Integer.parseInt(DateHelper.format(value, "yyyy-MM-dd", "MM")) - 1
                : c.get(Calendar.MONTH);
        int mDay = (!value.equals("")) ? Integer.parseInt(DateHelper.format(value, "yyyy-MM-dd", "dd")) : c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this,
                        (datePicker, year, monthOfYear, dayOfMonth) -> {
                            // The callback month is zero-based, hence the +1. The assembled string
                            // goes through DateHelper.format with the yyyy-MM-dd pattern on both
                            // sides, the same pattern this method parses when the row is reopened.
                            String date = DateHelper.format((year + "-" + (monthOfYear + 1) + "-" + dayOfMonth),"yyyy-MM-dd", "yyyy-MM-dd");
                            view.setText(date);
                            check.setVisibility(View.VISIBLE);
                            addFilter(id, title, date);
                        },
                        mYear,
                        mMonth,
                        mDay);
        datePickerDialog.show();
    }

    /**
     * The entity is created with the key exactly as passed, before the remapping below.
     */
    private void addFilter(String filter, String title, String value) {
        NoteFilterEntity filterObject = NoteFilterFactory.create(filter, title, value);

        // date filters may arrive keyed by their display title; map them to the request keys
        if (getString(R.string.task_filters_time_from_date_created).equals(filter)) {
            filter = DATE_FROM_FILTER;
        }
        if (getString(R.string.task_filters_time_to_date_created).equals(filter)) {
            filter = DATE_TO_FILTER;
        }

        // Uses NoteFilterEntity equality across all values: an equal entity already stored under
        // any key means nothing is written. Otherwise put replaces any earlier entry under the
        // same key, so a second "from" date overwrites the first.
        if (!selectedFilters.containsValue(filterObject)) {
            selectedFilters.put(filter, filterObject);
        }
    }

    /**
     * The row's check button removes the key's entry and resets the state tied to it: the author
     * or engineer list is cleared, or the section choice is nulled. For other keys only the map
     * entry goes.
     */
    private View inflateOtherView(String title, String filter) {
        final View view = getLayoutInflater().inflate(R.layout.note_filter_item, binding.layoutOthers, false);
        ((TextView)view.findViewById(R.id.title)).setText(title);
        setChecked(view, filter);

        final TextView value = view.findViewById(R.id.value);
        final ImageButton check = view.findViewById(R.id.check);

        check.setOnClickListener(v -> {
            selectedFilters.remove(filter);
            switch (filter) {
                case AUTHORS_FILTER:
                    selectedNoteAuthors.clear();
                    break;
                case ENGINEERS_FILTER:
                    selectedEngineers.clear();
                    break;
                case WORK_SECTION_FILTER:
                    workSectionSelect = null;
                    break;
                default:
                    break;
            }
            value.setText("");
            check.setVisibility(View.GONE);
        });

        return view;
    }

    /**
     * Chooses the adapter by comparing the display title, not the filter key. The author and
     * engineer branches clear their selection first, so the dialog starts empty and onItemClicked
     * rebuilds the list, with Apply only closing it. Section, type and stage are single taps whose
     * listeners store the pick and dismiss the dialog.
     */
    private void openMultiplePicker(String filter, String title, TextView value, ImageButton check) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog built below hosts the view.
        View dialogView = layoutInflater.inflate(R.layout.note_filter_dialog_view, null);
        Button apply = dialogView.findViewById(R.id.applyButton);
        RecyclerView list = dialogView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));

        if (filter.equals(getString(R.string.note_filters_author))) {
            selectedNoteAuthors.clear();
            NoteUsersAdapter adapter = new NoteUsersAdapter(notesAuthorsSorted, this);
            list.setAdapter(adapter);
            apply.setVisibility(View.VISIBLE);

        } else if (filter.equals(getString(R.string.task_executor_filter))) {
            selectedEngineers.clear();
            ExecutorsMultipleAdapter adapter = new ExecutorsMultipleAdapter(engineers, this);
            list.setAdapter(adapter);
            apply.setVisibility(View.VISIBLE);

        } else if (filter.equals(getString(R.string.title_channel_jon))) {
            workSectionSelect = null;
            WorkSectionAdapter adapter = new WorkSectionAdapter();
            adapter.addDataSet(workSections);
            // Picking a section starts loading its work types behind the loader, so the type row
            // can open its picker on a later tap.
            adapter.setOnItemClickListener(workSection -> {
                alertDialog.dismiss();
                showLoadDialog();
                workSectionSelect = workSection;
                presenter.getWorkTypes(workSectionSelect.getId());
                ((TextView)workSectionView.findViewById(R.id.value)).setText(workSectionSelect.getTitle());
            });
            list.setAdapter(adapter);
            apply.setVisibility(View.INVISIBLE);

        } else if (filter.equals(getString(R.string.title_type_job))) {
            workTypeSelect = null;
            WorkTypeAdapter adapter = new WorkTypeAdapter();
            adapter.addDataSet(workTypes);
            adapter.setOnItemClickListener(workType -> {
                workTypeSelect = workType;
                ((TextView)workTypeView.findViewById(R.id.value)).setText(workTypeSelect.getTitle());
                alertDialog.dismiss();
            });
            list.setAdapter(adapter);
            apply.setVisibility(View.INVISIBLE);
        } else if (filter.equals(getString(R.string.title_stage))) {
            workSectionSelect = null;
            WorkStageAdapter mAdapter = new WorkStageAdapter(workStages, true);
            mAdapter.setOnItemClickListener(workStage -> {
                ((TextView)this.workStageView.findViewById(R.id.value)).setText(workStage.getTitle());
                workStageSelect = workStage;
                alertDialog.dismiss();
            });
            mAdapter.addDataSet(workStages);
            list.setAdapter(mAdapter);
            apply.setVisibility(View.INVISIBLE);
        }
        // Apply only closes the dialog; selections have already been recorded by the adapter
        // callbacks.
        apply.setOnClickListener(v-> alertDialog.dismiss());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        // Reassigned on every open, which is why the listeners above refer to the field rather
        // than a local.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onSuccessGetWorkSections(List<WorkSection> workSections) {
        // The loader is hidden by whichever of this and onSuccessGetEngineer runs second.
        if (engineersLoaded) {
            hideLoadDialog();
        }
        this.workSections = workSections;
        // A non-null row means the rows were already built and this reply came from a re-request,
        // so only the list is refreshed.
        if (workSectionView != null) {
            return;
        }

        // initSelectedFilters must come first because the set* methods and setChecked in the init
        // calls read selectedFilters.
        initSelectedFilters();
        initFilterDate();
        initAuthor();
        initEngineer();
        initWorkSection();
    }

    @Override
    public void onSuccessGetWorkTypes(List<WorkType> workTypes) {
        // Only stores the list and hides the loader; the type picker opens on the next tap of its
        // row.
        this.workTypes = workTypes;
        hideLoadDialog();
    }

    @Override
    public void onSuccessGetWorkStages(List<WorkStage> workStages) {
        // The field is final, so its contents are replaced in place before the picker opens with
        // them.
        this.workStages.clear();
        this.workStages.addAll(workStages);
        openMultiplePicker(getString(R.string.title_stage),
                getString(R.string.title_stage),
                ((TextView)this.workStageView.findViewById(R.id.value)),
                null);
    }

    @Override
    public void onSuccessGetEngineer(List<Engineer> engineers) {
        // A non-null section row means work sections arrived first, so this is the last of the two
        // loads and may hide the loader.
        engineersLoaded = true;
        if (workSectionView != null) {
            hideLoadDialog();
        }
        this.engineers = engineers;
    }

    @Override
    public void onSuccessGetAuthors(List<StructureNoteUserUI> authors) {
        // A non-empty section list means the rows have data, so the loader can go. Authors are
        // prepared together with the current user for the picker.
        if (!this.workSections.isEmpty()) {
            hideLoadDialog();
        }
        notesAuthorsSorted = new NoteUsersService(this).prepareForFilters(authors, user);
    }

    /**
     * Folds the pending picks into selectedFilters, returns the map with RESULT_OK and closes the
     * activity; the loader shown here is hidden again in onBackPressed.
     */
    public void onViewClicked(View view) {

        showLoadDialog();

        Intent intent = new Intent();

        // Ids are joined with a trailing comma that deleteCharAt then strips, so ids 4 and 9 give
        // "4,9,", then "4,9". An empty list adds nothing and leaves any entry already stored under
        // the key.
        StringBuilder sbAuthors = new StringBuilder();
        for (int i = 0; i < selectedNoteAuthors.size(); i++) {
            sbAuthors.append(selectedNoteAuthors.get(i).id);
            sbAuthors.append(",");
        }
        if (!selectedNoteAuthors.isEmpty()) {
            sbAuthors.deleteCharAt(sbAuthors.toString().length() - 1);
            addFilter(AUTHORS_FILTER, getString(R.string.note_filters_author), sbAuthors.toString());
        }

        StringBuilder sbEngineers = new StringBuilder();
        for (int i = 0; i < selectedEngineers.size(); i++) {
            sbEngineers.append(selectedEngineers.get(i).getId());
            sbEngineers.append(",");
        }
        if (!selectedEngineers.isEmpty()) {
            sbEngineers.deleteCharAt(sbEngineers.toString().length() - 1);
            addFilter(ENGINEERS_FILTER, getString(R.string.task_executor_filter), sbEngineers.toString());
        }

        StringBuilder sbStates = new StringBuilder();
        for (int i = 0; i < selectStates.size(); i++) {
            sbStates.append(selectStates.get(i).value);
            sbStates.append(",");
        }

        // Single picks are stored as their id in decimal form under their request keys.
        if (workSectionSelect != null) {
            addFilter(
                    WORK_SECTION_FILTER,
                    getString(R.string.title_channel_jon),
                    String.valueOf(workSectionSelect.getId())
            );
        }

        if (workTypeSelect != null) {
            addFilter(
                    WORK_TYPE_FILTER,
                    getString(R.string.title_type_job),
                    String.valueOf(workTypeSelect.getId())
            );
        }
        if (workStageSelect != null) {
            addFilter(
                    WORK_STAGE_FILTER,
                    getString(R.string.title_stage),
                    String.valueOf(workStageSelect.getId())
            );
        }

        // The HashMap travels as a Serializable extra, the same way it arrived.
        intent.putExtra(ARG_FILTERS, selectedFilters);
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void onItemClicked(StructureNoteUserUI user, boolean isSelected) {
        if (isSelected) {
            selectedNoteAuthors.add(user);
        } else {
            selectedNoteAuthors.remove(user);
        }

        TextView value = authorView.findViewById(R.id.value);
        value.setText("");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedNoteAuthors.size(); i++) {
            StructureNoteUserUI u = selectedNoteAuthors.get(i);
            sb.append(u.fullname);
            sb.append(";");
        }
        value.setText(sb.toString());
    }

    @Override
    public void onItemClicked(Engineer element, boolean isSelected) {
        if (isSelected) {
            selectedEngineers.add(element);
        } else {
            selectedEngineers.remove(element);
        }

        TextView value = engineerView.findViewById(R.id.value);
        value.setText("");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedEngineers.size(); i++) {
            Engineer e = selectedEngineers.get(i);
            sb.append(e.getFullname());
            sb.append(";");
        }
        value.setText(sb.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Hides the loader first, since onViewClicked shows it just before calling this method.
        hideLoadDialog();
        super.onBackPressed();
    }
}

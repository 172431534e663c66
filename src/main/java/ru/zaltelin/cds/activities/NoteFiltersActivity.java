/*
 * Builds a screen of note filter rows and returns the chosen filters as a result map to the
 * caller. Incoming selections arrive as a serialized map in the intent. Organizations, dictionary
 * entries, counterparties, authors, executors and auditors are then loaded through four presenters
 * and local services, from the API or local storage depending on connectivity and isMainPane. The
 * rows are built once by initView, reached from whichever callback finishes the needed loads for
 * the current mode, and each row reads its label from selectedFilters, the map keyed by filter id
 * that every picker writes into. Multi-choice pickers stage ticks in the Temp lists, commit them
 * to the Final lists on apply, and dismissal trims Temp back to Final; the save button hands
 * selectedFilters back with RESULT_OK.
 */
package ru.zaltelin.cds.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.parceler.Parcels;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.DictionariesAdapter;
import ru.zaltelin.cds.adapters.ExecutorTypeAdapter;
import ru.zaltelin.cds.adapters.ExecutorsMultipleAdapter;
import ru.zaltelin.cds.adapters.NoteAuditorsAdapter;
import ru.zaltelin.cds.adapters.NoteFiltersCounterpartyOrganizationsAdapter;
import ru.zaltelin.cds.adapters.NoteFiltersOrganizationsAdapter;
import ru.zaltelin.cds.adapters.NoteUsersAdapter;
import ru.zaltelin.cds.adapters.filter.RetentionStatusAdapter;
import ru.zaltelin.cds.contracts.CommonExecutorsContractInterface;
import ru.zaltelin.cds.contracts.CounterpartyOrganizationsContractInterface;
import ru.zaltelin.cds.contracts.DictionaryContractInterface;
import ru.zaltelin.cds.contracts.OrganizationsContractInterface;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.databinding.ActivityNoteFiltersBinding;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.DictionaryEntity;
import ru.zaltelin.cds.entities.OrganizationEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.filters.ExecutorType;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;
import ru.zaltelin.cds.entities.filters.RetentionStatus;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureExecutor;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;
import ru.zaltelin.cds.factories.filters.NoteFilterFactory;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.presenters.CommonExecutorsPresenter;
import ru.zaltelin.cds.presenters.CounterpartyOrganizationsPresenter;
import ru.zaltelin.cds.presenters.DictionaryPresenter;
import ru.zaltelin.cds.presenters.OrganizationsPresenter;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.NoteUsersService;
import ru.zaltelin.cds.services.ProjectStructureService;

/**
 * The activity is the view for four presenters and the click listener for six adapter types, so
 * loaded data and picker clicks all come back through the overriding methods below and meet in the
 * shared selection fields.
 */
public class NoteFiltersActivity extends BaseActivity implements OrganizationsContractInterface.ViewLocal, CounterpartyOrganizationsContractInterface.ViewLocal, CounterpartyOrganizationsContractInterface.ViewApi, DictionaryContractInterface.View, CommonExecutorsContractInterface.View, ExecutorsMultipleAdapter.OnItemClickListener, DictionariesAdapter.OnItemClickListener, NoteAuditorsAdapter.OnItemClickListener, NoteFiltersOrganizationsAdapter.OnItemClickListener, NoteFiltersCounterpartyOrganizationsAdapter.OnItemClickListener, NoteUsersAdapter.OnItemClickListener {

    private ActivityNoteFiltersBinding binding;
    /**
     * When its current organization id is null, initView adds four extra rows: retention status,
     * author organization, counterparty and executor type.
     */
    private OrganizationSession organizationSession;
    /**
     * Loaded from the project id in the intent and may be null; the local author, auditor,
     * executor and counterparty lists are read from it.
     */
    private Structure rootStructure;
    /**
     * Stays -1 when the intent has no structureId extra; it is passed on to the organization,
     * counterparty and executor requests.
     */
    private int structureId;
    /**
     * Unwrapped from the "user" parcel; its id is the value of the my-notes filter and of the
     * synthetic first entry in the author and auditor pickers, so it must be non-null before
     * initView runs.
     */
    private UserEntity userEntity;
    /**
     * Row views are kept in fields so the click lambdas set in initView can reach each row's value
     * text and check button.
     */
    private View inWork;
    private View myNotes;
    private View author;
    private View reopened;
    private View organization;
    private View executor_type;
    private View counterparty;
    private View executor;
    private View dictionary;
    private View note_attention;
    private View retentionStatusView;

    private CommonExecutorsPresenter commonExecutorsPresenter;
    private OrganizationsPresenter organizationsPresenter;
    private CounterpartyOrganizationsPresenter counterpartyOrganizationsPresenter;
    private DictionaryPresenter dictionaryPresenter;

    /**
     * Only one picker dialog exists at a time: showAlertDialog dismisses the previous one before
     * creating the next, and onStop dismisses and clears it.
     */
    private AlertDialog alertDialog;

    /**
     * Fixed retention status options, filled in onCreate; every entry uses the key
     * "filter_retention_status".
     */
    private final List<NoteFilterEntity> retentionStatus = new ArrayList<>();
    /**
     * Fixed executor type options, filled in onCreate; every entry uses the key "executor_type".
     */
    private final List<NoteFilterEntity> executorType = new ArrayList<>();

    /**
     * Kept as fields because the click callbacks read the row text, check button, filter id and
     * title that setData stored in these adapters.
     */
    private NoteFiltersOrganizationsAdapter noteFiltersOrganizationsAdapter;
    private NoteFiltersCounterpartyOrganizationsAdapter counterpartyOrganizationsAdapter;

    /**
     * Temp lists hold ticks made while a multi-choice picker is open; they become selections only
     * when the apply button copies them into the matching Final list.
     */
    private final List<StructureNoteUserUI> selectedNoteAuditorsTemp = new ArrayList<>();
    private final List<DictionaryEntity> selectedDictionariesTemp = new ArrayList<>();
    private final List<StructureExecutor> selectedExecutorsTemp = new ArrayList<>();
    private final List<StructureNoteUserUI> selectedNoteAuthorsTemp = new ArrayList<>();

    /**
     * Filter id mapped to filter entity; this is the map returned by applyFilters, and initParams
     * replaces it with the caller's map when that map is non-empty.
     */
    private HashMap<String, NoteFilterEntity> selectedFilters = new HashMap<>();
    /**
     * Decides where authors, auditors and executors are loaded from, and whether organization and
     * counterparty filters store an id (main pane) or a title (otherwise).
     */
    private boolean isMainPane;
    NoteUsersService noteUsersService;
    /**
     * Single-choice selections that the pickers use to mark the current item; the retention status
     * and executor type fields start as empty entities and become null when their row is cleared.
     */
    private OrganizationEntity selectedAuthorOrganization;
    private CounterpartyEntity selectedCounterparty;
    private NoteFilterEntity selectedRetentionStatus = new NoteFilterEntity();
    private NoteFilterEntity selectedExecutorType = new NoteFilterEntity();

    /**
     * Candidate lists filled by the load callbacks; setChecked reads them to turn stored values
     * back into row labels.
     */
    private List<OrganizationEntity> organizationEntities = new ArrayList<>();
    private List<CounterpartyEntity> counterpartyOrganizationEntities = new ArrayList<>();
    private List<DictionaryEntity> dictionaryEntities = new ArrayList<>();

    /**
     * Committed selections for the multi-choice rows, rebuilt by the load callbacks from the
     * comma-separated ids stored in selectedFilters and replaced on each apply.
     */
    private List<StructureNoteUserUI> selectedNoteAuditorsFinal = new ArrayList<>();
    private List<DictionaryEntity> selectedDictionariesFinal = new ArrayList<>();
    private List<StructureExecutor> selectedExecutorsFinal = new ArrayList<>();
    private List<StructureNoteUserUI> selectedNoteAuthorsFinal = new ArrayList<>();

    /**
     * Candidate users and executors shown in the multi-choice pickers.
     */
    private List<StructureNoteUserUI> notesAuthors = new ArrayList<>();
    private List<StructureExecutor> notesExecutors = new ArrayList<>();
    private List<StructureNoteUserUI> notesAuditors = new ArrayList<>();

    /**
     * Holds the dictionary entry with the fixed title that setDictionary moves to the front of the
     * list.
     */
    private DictionaryEntity firstEntity = new DictionaryEntity();
    /**
     * Set on the first initView run so rows are appended once, even though up to four callbacks
     * can call initView.
     */
    private boolean viewInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated and set before preloader and the toolbar are read from the
        // binding.
        super.onCreate(savedInstanceState);

        binding = ActivityNoteFiltersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The inherited preloader is shown while loads run and hidden by the set and success
        // callbacks.
        preloader = binding.preloader.preloader;
        setSupportActionBar(binding.toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.note_filters_title));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // Each option carries the filter id as its own id, so the picker's addFilter stores it
        // under the same key that setChecked reads.
        NoteFilterEntity r1 = new NoteFilterEntity("filter_retention_status", RetentionStatus.EMPTY.getTitle(), RetentionStatus.EMPTY.getValue());
        retentionStatus.add(r1);
        NoteFilterEntity r2 = new NoteFilterEntity("filter_retention_status", RetentionStatus.NEEDS_FIXED.getTitle(), RetentionStatus.NEEDS_FIXED.getValue());
        retentionStatus.add(r2);
        NoteFilterEntity r3 = new NoteFilterEntity("filter_retention_status", RetentionStatus.NO_ATTENTION.getTitle(), RetentionStatus.NO_ATTENTION.getValue());
        retentionStatus.add(r3);

        // Executor type options follow the same rule, keyed by "executor_type".
        NoteFilterEntity et = new NoteFilterEntity("executor_type", ExecutorType.OWN.getTitle(), ExecutorType.OWN.getValue());
        executorType.add(et);
        NoteFilterEntity et2 = new NoteFilterEntity("executor_type", ExecutorType.SUBCONTRACTOR.getTitle(), ExecutorType.SUBCONTRACTOR.getValue());
        executorType.add(et2);

        // Starts every load; some branches call back synchronously, so the option lists above are
        // filled before this call.
        initParams();

        // Used only in openMultiplePicker, which can run only after the rows exist.
        noteUsersService = new NoteUsersService(this);
    }

    @Override
    public void onFailed(String errorMessage) {
        // Any failure reported by a presenter shows the network error toast and stops the loader.
        hideLoadDialog();
        StyleableToast.makeText(getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
        // Online and outside the main pane, initView is otherwise reached only from
        // onGetCounterpartyApiDataSuccess, so a failure builds the rows here with whatever data
        // has loaded.
        if (isConnected && !isMainPane) this.initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, so the activity closes without setting a result.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        // Returns true for every menu item, including items other than home.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing and clearing here means no picker dialog outlives the stopped screen, and the
        // next picker starts with no previous dialog to dismiss.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void initParams() {

        // A missing projectId defaults to -1, and the structure lookup then runs with that value.
        int projectId = getIntent().getIntExtra("projectId", -1);
        structureId = getIntent().getIntExtra("structureId", -1);

        organizationSession = OrganizationSessionProvider.getInstance();
        ProjectStructureService projectStructureService = new ProjectStructureService();
        rootStructure = projectStructureService.getStructure(projectId);
        userEntity = Parcels.unwrap(getIntent().getParcelableExtra("user"));

        isMainPane = getIntent().getBooleanExtra("isMainPane", false);
        // The caller must always put a selectedFilters map in the intent, even an empty one; an
        // empty map leaves the fresh HashMap in place.
        HashMap filters = (HashMap) getIntent().getSerializableExtra("selectedFilters");
        if (filters.size() > 0) {
            selectedFilters = filters;
        }

        preloader.setVisibility(View.VISIBLE);
        commonExecutorsPresenter = new CommonExecutorsPresenter(this, this);
        dictionaryPresenter = new DictionaryPresenter(this, this);

        organizationsPresenter = new OrganizationsPresenter(this, this);
        // Offline, organizations come from local storage; online, they are filtered by project and
        // structure. Either way onGetDataSuccess then chains the dictionary load.
        if (!isConnected) organizationsPresenter.getOrganizationsLocal();
        else organizationsPresenter.getOrganizationsForFilter(projectId, structureId);

        counterpartyOrganizationsPresenter = new CounterpartyOrganizationsPresenter(this, this, this, projectId, structureId);

        // Counterparties are requested before the row build so setChecked can label a stored
        // counterparty filter.
        getNoteCounterparties();

        // Saving returns selectedFilters as it stands; a row's picks count only once they have
        // gone through addFilter.
        binding.saveButton.setOnClickListener(v -> applyFilters());

        // Authors and auditors load through the presenter only on the main pane, and executors
        // only when online or on the main pane; otherwise each setter runs at once with null and
        // reads the local structure.
        getNotesAuthors();
        getExecutors();
        getNotesAuditors();

    }

    @Override
    public void onGetDataSuccess(List<OrganizationEntity> organizationEntities) {
        // Requesting the dictionary only after organizations arrive puts the two loads in order,
        // so offline the rows built in setDictionary already see the organization list.
        this.organizationEntities = organizationEntities;
        getDictionary();
    }

    @Override
    public void getDictionary() {
        dictionaryPresenter.getDictionaryLocal();
    }

    @Override
    public void setDictionary(List<DictionaryEntity> dictionaryEntity) {
        dictionaryEntities = dictionaryEntity;
        // The last entry whose title equals the fixed Cyrillic title is kept as firstEntity.
        dictionaryEntity.forEach(dictionaryEntity1 -> {
            if (dictionaryEntity1.title.equals("Техника безопасности")) firstEntity = dictionaryEntity1;
        });
        // The list is changed in place: for titles [A, S, B], where S is the fixed title, removeIf
        // leaves [A, B] and insertion at index 0 gives [S, A, B]; if nothing matches, the list is
        // unchanged.
        if (dictionaryEntities.removeIf(entity -> entity.title.equals("Техника безопасности")))
            dictionaryEntities.add(0, firstEntity);
        // Committed dictionary picks are rebuilt from the stored ids before the rows read them.
        getSelectedDictionaries();
        // Offline, this callback builds the rows, after organizations and dictionary entries are
        // both loaded.
        if (!isConnected) this.initView();
    }

    @Override
    protected void onDestroy() {
        // Each presenter is released only if initParams got far enough to create it.
        if (organizationsPresenter != null) {
            organizationsPresenter.onDestroy();
        }

        if (counterpartyOrganizationsPresenter != null) {
            counterpartyOrganizationsPresenter.onDestroy();
        }

        if (dictionaryPresenter != null) {
            dictionaryPresenter.onDestroy();
        }

        if (commonExecutorsPresenter != null) {
            commonExecutorsPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private void applyFilters() {
        Intent intent = new Intent();
        // HashMap is Serializable, so the whole map travels as one extra under the same key
        // initParams reads.
        intent.putExtra("selectedFilters", selectedFilters);
        setResult(RESULT_OK, intent);
        Log.d("qwwe", "setRESULT " + selectedFilters.size());
        finish();
    }

    //region init
    private void initView() {
        // Prevents duplicate rows when more than one load callback reaches this method.
        if (viewInitialized) return;
        viewInitialized = true;

        // Each date row stores a date string under its own key; the first two use resource labels
        // and the next six use hard-coded labels, added in pairs of from and to.
        View timeFrom = inflateTimeView(getString(R.string.note_filters_time_from_date_created), "filter_time_from");
        View timeTo = inflateTimeView(getString(R.string.note_filters_time_to_date_created), "filter_time_to");
        View inWorkFrom = inflateTimeView("Дата выполнения, с", "inwork_changed_at_begin");
        View inWorkTo = inflateTimeView("Дата выполнения, по", "inwork_changed_at_end");
        View completedFrom = inflateTimeView("Дата проверки, с", "completed_changed_at_begin");
        View completedTo = inflateTimeView("Дата проверки, по", "completed_changed_at_end");
        View deadlineFrom = inflateTimeView("С даты срока устранения", "deadline_at_start");
        View deadlineTo = inflateTimeView("По дату срока устранения", "deadline_at_end");
        binding.layoutTime.addView(timeFrom);
        binding.layoutTime.addView(timeTo);
        binding.layoutTime.addView(inWorkFrom);
        binding.layoutTime.addView(inWorkTo);
        binding.layoutTime.addView(completedFrom);
        binding.layoutTime.addView(completedTo);
        binding.layoutTime.addView(deadlineFrom);
        binding.layoutTime.addView(deadlineTo);

        // Inflated as a date row, so tapping it opens the date picker, but it is placed among the
        // other rows below.
        View expired = inflateTimeView(getString(R.string.note_filters_expired), "filter_expired");

        author = inflateOtherView(getString(R.string.note_filters_author), "filter_author");
        // The value and check views are looked up at click time and passed on, so the picker can
        // update this row after its apply button is pressed.
        author.setOnClickListener(v -> openMultiplePicker("filter_author", getString(R.string.note_filters_author), (TextView) author.findViewById(R.id.value), (ImageButton) author.findViewById(R.id.check)));

        retentionStatusView = inflateOtherView(getString(R.string.note_filter_retention_status), "filter_retention_status");
        // Retention status is single-choice and uses its own picker with the fixed options.
        retentionStatusView.setOnClickListener(v -> openRetentionStatusPicker((TextView) retentionStatusView.findViewById(R.id.value), (ImageButton) retentionStatusView.findViewById(R.id.check)));

        organization = inflateOtherView(getString(R.string.note_filters_organization_author), "filter_org_author");
        // Organization rows store a title or an id depending on isMainPane; see
        // onOrganizationClicked.
        organization.setOnClickListener(v -> openOrganizationPicker(getString(R.string.note_filters_organization_author), (TextView) organization.findViewById(R.id.value), (ImageButton) organization.findViewById(R.id.check)));

        executor = inflateOtherView(getString(R.string.note_filters_executor), "filter_executor");
        executor.setOnClickListener(v -> openMultiplePicker("filter_executor", getString(R.string.note_filters_executor), (TextView) executor.findViewById(R.id.value), (ImageButton) executor.findViewById(R.id.check)));

        dictionary = inflateOtherView(getString(R.string.note_filters_dictionary), "filter_dictionary");
        dictionary.setOnClickListener(v -> openMultiplePicker("filter_dictionary", getString(R.string.note_filters_dictionary), (TextView) dictionary.findViewById(R.id.value), (ImageButton) dictionary.findViewById(R.id.check)));

        reopened = inflateOtherView(getString(R.string.note_filters_reopened), "filter_reopened");
        // Flag rows have no picker: a tap stores the value "1" and shows the check, and only the
        // check button removes the filter.
        reopened.setOnClickListener(v -> {
            reopened.findViewById(R.id.check).setVisibility(View.VISIBLE);
            addFilter("filter_reopened", getString(R.string.note_filters_reopened), "1");
        });

        inWork = inflateOtherView(getString(R.string.note_filters_in_work), "filter_in_work");
        inWork.setOnClickListener(v -> {
            inWork.findViewById(R.id.check).setVisibility(View.VISIBLE);
            addFilter("filter_in_work", getString(R.string.note_filters_in_work), "1");
        });

        // The current user's id is captured once and used as the value of the my-notes filter.
        String id = String.valueOf(userEntity.getId());
        myNotes = inflateOtherView(getString(R.string.note_filters_my_notes), "filter_my_notes");
        myNotes.setOnClickListener(v -> {
            myNotes.findViewById(R.id.check).setVisibility(View.VISIBLE);
            addFilter("filter_my_notes", getString(R.string.note_filters_my_notes), id);
        });

        counterparty = inflateOtherView(getString(R.string.note_filters_counterparty), "counterparty");
        counterparty.setOnClickListener(v -> openCounterpartyOrganizationPicker(getString(R.string.note_filters_counterparty), (TextView) counterparty.findViewById(R.id.value), (ImageButton) counterparty.findViewById(R.id.check)));

        executor_type = inflateOtherView(getString(R.string.note_filters_executor_type), "executor_type");
        executor_type.setOnClickListener(v -> openExecutorTypePicker((TextView) executor_type.findViewById(R.id.value), (ImageButton) executor_type.findViewById(R.id.check)));

        note_attention = inflateOtherView(getString(R.string.note_filters_attention), "attention");
        note_attention.setOnClickListener(v -> openMultiplePicker("attention", getString(R.string.note_filters_attention), (TextView) note_attention.findViewById(R.id.value), (ImageButton) note_attention.findViewById(R.id.check)));

        binding.layoutOthers.addView(author);
        // The four organization-dependent rows are skipped whenever a current organization id is
        // set; the rest always appear in this order.
        if (organizationSession.getCurrentOrganizationId() == null) binding.layoutOthers.addView(retentionStatusView);
        if (organizationSession.getCurrentOrganizationId() == null) binding.layoutOthers.addView(organization);
        binding.layoutOthers.addView(executor);
        binding.layoutOthers.addView(dictionary);
        binding.layoutOthers.addView(expired);
        if (organizationSession.getCurrentOrganizationId() == null) binding.layoutOthers.addView(counterparty);
        if (organizationSession.getCurrentOrganizationId() == null) binding.layoutOthers.addView(executor_type);
        binding.layoutOthers.addView(note_attention);
        binding.layoutOthers.addView(reopened);
        binding.layoutOthers.addView(inWork);
        binding.layoutOthers.addView(myNotes);
    }

    private View inflateTimeView(String title, String id) {
        // attachToRoot is false, so the row is only added where the caller calls addView.
        View view = getLayoutInflater().inflate(R.layout.note_filter_item, binding.layoutTime, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);

        // Fills the value text and check icon from any filter already stored under this id.
        setChecked(view, id);

        TextView v = view.findViewById(R.id.value);
        ImageButton check = view.findViewById(R.id.check);
        // The date picker opens seeded from the row's current text, or from today when it is
        // empty.
        view.setOnClickListener(v1 -> openDatePicker(id, title, v, check));
        // The check button clears the date: it removes the key from selectedFilters and hides
        // itself.
        check.setOnClickListener(v1 -> {
            selectedFilters.remove(id);
            v.setText("");
            check.setVisibility(View.GONE);
        });
        return view;
    }

    private View inflateOtherView(String title, String id) {
        // Unlike date rows, no row click is set here; initView attaches the picker or flag
        // listener.
        View view = getLayoutInflater().inflate(R.layout.note_filter_item, binding.layoutOthers, false);

        ((TextView) view.findViewById(R.id.title)).setText(title);

        // Must run after the load callbacks, since labels for multi-choice, organization and
        // counterparty rows come from the loaded lists.
        setChecked(view, id);

        TextView v = view.findViewById(R.id.value);
        ImageButton check = view.findViewById(R.id.check);
        // Clearing a row removes its filter and also resets the single-choice field tied to it, so
        // the next picker opens with nothing marked.
        check.setOnClickListener(v1 -> {
            selectedFilters.remove(id);
            v.setText("");
            check.setVisibility(View.GONE);

            // Retention status and executor type are matched by the filter id stored on the
            // selected entity.
            if (selectedRetentionStatus != null && id.equals(selectedRetentionStatus.id)) {
                selectedRetentionStatus = null;
            }

            // Organization and counterparty rows are matched by comparing the row title with the
            // resource string, since they keep no filter id field.
            if (title.equals(getString(R.string.note_filters_organization_author))) {
                selectedAuthorOrganization = null;
            }

            if (title.equals(getString(R.string.note_filters_counterparty))) {
                selectedCounterparty = null;
            }

            if (selectedExecutorType != null && id.equals(selectedExecutorType.id)) {
                selectedExecutorType = null;
            }

        });
        return view;
    }

    private void setChecked(View v, String id) {
        // Scans for the entry whose key equals this row's id; rows with no stored filter keep an
        // empty value and a hidden check.
        for (Map.Entry<String, NoteFilterEntity> aselectedFilters : selectedFilters.entrySet()) {
            if (aselectedFilters.getKey().equals(id)) {
                TextView tv = v.findViewById(R.id.value);
                switch (id) {
                    case "filter_in_work":
                    case "filter_my_notes":
                    case "filter_reopened":
                        // Flag rows show only the check icon, with no value text.
                        tv.setText("");
                        break;

                    case "filter_executor":
                        // The label comes from the committed list, not from the stored ids, so it
                        // is empty if the executor load found none of them; two executors A and B
                        // give "A, B".
                        StringBuilder sb = new StringBuilder();

                        for (int i = 0; i < selectedExecutorsFinal.size(); i++) {
                            sb.append(selectedExecutorsFinal.get(i).realmGet$fullname());
                            if (i < selectedExecutorsFinal.size() - 1) {
                                sb.append(", ");
                            }
                        }

                        tv.setText(sb.toString());
                        break;

                    case "filter_dictionary":
                        StringBuilder sb2 = new StringBuilder();

                        for (int i = 0; i < selectedDictionariesFinal.size(); i++) {
                            sb2.append(selectedDictionariesFinal.get(i).title);
                            if (i < selectedDictionariesFinal.size() - 1) {
                                sb2.append(", ");
                            }
                        }

                        tv.setText(sb2.toString());
                        break;

                    case "filter_author":
                        StringBuilder sb3 = new StringBuilder();

                        for (int i = 0; i < selectedNoteAuthorsFinal.size(); i++) {
                            sb3.append(selectedNoteAuthorsFinal.get(i).fullname);
                            if (i < selectedNoteAuthorsFinal.size() - 1) {
                                sb3.append(", ");
                            }
                        }

                        tv.setText(sb3.toString());
                        break;

                    case "filter_org_author":
                        // Outside the main pane the stored value is an organization title, on the
                        // main pane an organization id; the matching entity becomes the current
                        // selection and its title is shown.
                        organizationEntities.forEach(organizationEntity -> {
                            if (!isMainPane) {
                                if (organizationEntity.title.equals(aselectedFilters.getValue().value)) {
                                    selectedAuthorOrganization = organizationEntity;
                                    tv.setText(organizationEntity.title);
                                }
                            } else {
                                if (String.valueOf(organizationEntity.id).equals(aselectedFilters.getValue().value)) {
                                    selectedAuthorOrganization = organizationEntity;
                                    tv.setText(organizationEntity.title);
                                }
                            }
                        });
                        break;

                    case "attention":
                        StringBuilder sb4 = new StringBuilder();

                        for (int i = 0; i < selectedNoteAuditorsFinal.size(); i++) {
                            sb4.append(selectedNoteAuditorsFinal.get(i).fullname);
                            if (i < selectedNoteAuditorsFinal.size() - 1) {
                                sb4.append(", ");
                            }
                        }

                        tv.setText(sb4.toString());
                        break;


                    case "counterparty":
                        // The counterparty list is null-checked because a load callback may have
                        // stored null; matching follows the same title or id rule as
                        // organizations.
                        if (counterpartyOrganizationEntities != null) {
                            counterpartyOrganizationEntities.forEach(counterpartyOrganizationEntity -> {
                                if (!isMainPane) {
                                    if (counterpartyOrganizationEntity.title.equals(aselectedFilters.getValue().value)) {
                                        selectedCounterparty = counterpartyOrganizationEntity;
                                        tv.setText(counterpartyOrganizationEntity.title);
                                    }
                                } else {
                                    if (String.valueOf(counterpartyOrganizationEntity.id).equals(aselectedFilters.getValue().value)) {
                                        selectedCounterparty = counterpartyOrganizationEntity;
                                        tv.setText(counterpartyOrganizationEntity.title);
                                    }
                                }
                            });
                        }
                        break;

                    case "filter_retention_status":
                        // The stored entity becomes the current selection so its picker opens with
                        // that option marked.
                        selectedRetentionStatus = aselectedFilters.getValue();
                        tv.setText(aselectedFilters.getValue().title);
                        break;

                    case "executor_type":
                        selectedExecutorType = aselectedFilters.getValue();
                        tv.setText(aselectedFilters.getValue().title);
                        break;

                    default:
                        // Date rows and any other keys show the stored value text as it is.
                        tv.setText(aselectedFilters.getValue().value);
                        break;
                }
                // The loop stops at the first matching key, since a map holds each key once.
                v.findViewById(R.id.check).setVisibility(View.VISIBLE);
                break;
            }
        }
    }
    //endregion

    //region pickers

    private void openDatePicker(String id, String title, TextView v, ImageButton check) {
        // An empty text means no date was chosen yet; otherwise the text is parsed as yyyy-MM-dd
        // to seed the dialog.
        String dateNow = v.getText().toString();
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // The dialog's month is zero-based, so one is added before building
                    // year-month-day; the result is re-formatted through DateHelper with
                    // yyyy-MM-dd as both input and output pattern.
                    String date = DateHelper.format(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, "yyyy-MM-dd", "yyyy-MM-dd");
                    v.setText(date);
                    check.setVisibility(View.VISIBLE);
                    addFilter(id, title, date);
                }, dateNow.isEmpty() ? c.get(Calendar.YEAR) : Integer.parseInt(DateHelper.format(dateNow, "yyyy-MM-dd", "yyyy")),
                dateNow.isEmpty() ? c.get(Calendar.MONTH) : Integer.parseInt(DateHelper.format(dateNow, "yyyy-MM-dd", "MM")) - 1,
                dateNow.isEmpty() ? c.get(Calendar.DAY_OF_MONTH) : Integer.parseInt(DateHelper.format(dateNow, "yyyy-MM-dd", "dd")));
        // Cancelling the dialog changes nothing; only a picked date shows the check and calls
        // addFilter.
        datePickerDialog.show();

    }

    private void openMultiplePicker(String id, String title, TextView v, ImageButton check) {
        View dialogView = setPickerView();
        RecyclerView list = setPickerList(dialogView);
        RecyclerView.Adapter adapter;

        switch (id) {
            case "filter_author":
                // Candidates are passed through prepareForFilters and sorted by full name before
                // the synthetic entry is added.
                List<StructureNoteUserUI> noteAuthors = noteUsersService.prepareForFilters(notesAuthors, userEntity).stream().sorted((o1, o2) -> o1.fullname.compareTo(o2.fullname)).collect(Collectors.toList());
                // A synthetic entry for the current user, labelled with the R.string.iam text, is
                // built with the user's id.
                StructureNoteUserUI me = new StructureNoteUserUI();
                me.id = userEntity.getId();
                me.fullname = context.getString(R.string.iam);
                me.organization = userEntity.getOrganization();
                me.sector = userEntity.getSector();
                // Any entry already carrying that label is removed and the synthetic one is
                // inserted at index 0, so the current user appears once and first.
                noteAuthors.removeIf(structureNoteUserUI -> structureNoteUserUI.fullname.equals(context.getString(R.string.iam)));
                noteAuthors.add(0, me);
                // The adapter gets a copy of the committed authors as its initial ticks, so
                // ticking inside the dialog cannot change the Final list.
                adapter = new NoteUsersAdapter(noteAuthors, new ArrayList<>(selectedNoteAuthorsFinal), this);
                list.setAdapter(adapter);
                break;

            case "filter_executor":
                // Executor Temp is reset to the committed picks before the dialog opens, so ticks
                // left over from a cancelled session are dropped.
                selectedExecutorsTemp.clear();
                selectedExecutorsTemp.addAll(selectedExecutorsFinal);
                adapter = new ExecutorsMultipleAdapter(context, notesExecutors, new ArrayList<>(selectedExecutorsFinal), this);
                list.setAdapter(adapter);
                break;

            case "attention":
                // Auditors get the same sorting and synthetic current-user entry as authors.
                List<StructureNoteUserUI> noteAuditors = noteUsersService.prepareForFilters(notesAuditors, userEntity).stream().sorted((o1, o2) -> o1.fullname.compareTo(o2.fullname)).collect(Collectors.toList());
                StructureNoteUserUI me2 = new StructureNoteUserUI();
                me2.id = userEntity.getId();
                me2.fullname = context.getString(R.string.iam);
                me2.organization = userEntity.getOrganization();
                me2.sector = userEntity.getSector();
                noteAuditors.removeIf(structureNoteUserUI -> structureNoteUserUI.fullname.equals(context.getString(R.string.iam)));
                noteAuditors.add(0, me2);
                adapter = new NoteAuditorsAdapter(noteAuditors, new ArrayList<>(selectedNoteAuditorsFinal), this);
                list.setAdapter(adapter);
                break;

            case "filter_dictionary":
                adapter = new DictionariesAdapter(context, dictionaryEntities, new ArrayList<>(selectedDictionariesFinal), this);
                list.setAdapter(adapter);
                break;
        }

        // The apply button commits the staged ticks through the setter for this id, which updates
        // the row and hides the dialog.
        Button applyButton = dialogView.findViewById(R.id.applyButton);
        applyButton.setVisibility(View.VISIBLE);
        applyButton.setOnClickListener(v1 -> {
            switch (id) {
                case "filter_author":
                    setSelectedNoteAuthorsNames(id, title, v, check);
                    break;

                case "filter_executor":
                    setSelectedExecutorsNames(id, title, v, check);
                    break;


                case "attention":
                    setSelectedNoteAuditorsNames(id, title, v, check);
                    break;

                case "filter_dictionary":
                    setSelectedDictionaryNames(id, title, v, check);
                    break;
            }
        });

        showAlertDialog(dialogView);
    }

    private void openOrganizationPicker(String title, TextView tv, ImageButton check) {
        View dialogView = setPickerView();

        RecyclerView list = setPickerList(dialogView);

        // The adapter receives the current organization so it can mark it, and setData gives it
        // the row views and key that onOrganizationClicked reads back.
        noteFiltersOrganizationsAdapter = new NoteFiltersOrganizationsAdapter(organizationEntities, selectedAuthorOrganization, this, context);
        noteFiltersOrganizationsAdapter.setData("filter_org_author", title, tv, check);
        list.setAdapter(noteFiltersOrganizationsAdapter);

        // Here the apply button only hides the dialog; a choice is committed by tapping an
        // organization.
        Button cancelButton = dialogView.findViewById(R.id.applyButton);
        cancelButton.setOnClickListener(v -> alertDialog.hide());

        showAlertDialog(dialogView);
    }

    private void openCounterpartyOrganizationPicker(String title, TextView tv, ImageButton check) {
        // With no counterparties loaded, tapping the row opens nothing.
        if (!counterpartyOrganizationEntities.isEmpty()) {
            View dialogView = setPickerView();

            RecyclerView list = setPickerList(dialogView);

            counterpartyOrganizationsAdapter = new NoteFiltersCounterpartyOrganizationsAdapter(counterpartyOrganizationEntities, selectedCounterparty, this, context);
            // Stores the key "counterparty" and the row views for
            // onOnCounterpartyOrganizationClicked.
            counterpartyOrganizationsAdapter.setData("counterparty", title, tv, check);
            list.setAdapter(counterpartyOrganizationsAdapter);

            Button cancelButton = dialogView.findViewById(R.id.applyButton);
            cancelButton.setOnClickListener(v -> alertDialog.hide());

            showAlertDialog(dialogView);
        }
    }

    private void openRetentionStatusPicker(TextView tv, ImageButton check) {
        View dialogView = setPickerView();
        RecyclerView list = setPickerList(dialogView);

        // The adapter receives the current choice, which may be null after the row was cleared.
        RetentionStatusAdapter retentionStatusAdapter = new RetentionStatusAdapter(context, selectedRetentionStatus);
        retentionStatusAdapter.changeDataSet(retentionStatus);
        list.setAdapter(retentionStatusAdapter);

        // A tap commits at once: it updates the row and stores the option under its own id,
        // "filter_retention_status".
        retentionStatusAdapter.setOnItemClickListener(temp -> {
            tv.setText(temp.title);
            check.setVisibility(View.VISIBLE);
            addFilter(temp.id, temp.title, temp.value);
            selectedRetentionStatus = temp;
            alertDialog.hide();
        });

        Button cancelButton = dialogView.findViewById(R.id.applyButton);
        cancelButton.setOnClickListener(v -> alertDialog.hide());

        showAlertDialog(dialogView);
    }

    private void openExecutorTypePicker(TextView tv, ImageButton check) {
        View dialogView = setPickerView();
        RecyclerView list = setPickerList(dialogView);

        // Executor type picks commit the same way, under the option's id "executor_type".
        ExecutorTypeAdapter executorTypeAdapter = new ExecutorTypeAdapter(context, selectedExecutorType);
        list.setAdapter(executorTypeAdapter);
        executorTypeAdapter.changeDataSet(executorType);

        executorTypeAdapter.setOnItemClickListener(temp -> {
            tv.setText(temp.title);
            check.setVisibility(View.VISIBLE);
            addFilter(temp.id, temp.title, temp.value);
            selectedExecutorType = temp;
            alertDialog.hide();
        });

        Button cancelButton = dialogView.findViewById(R.id.applyButton);
        cancelButton.setOnClickListener(v -> alertDialog.hide());

        showAlertDialog(dialogView);
    }

    private View setPickerView() {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog supplies the container.
        return li.inflate(R.layout.note_filter_dialog_view, null);
    }

    private RecyclerView setPickerList(View dialogView) {
        RecyclerView list = dialogView.findViewById(R.id.list);
        // Each dialog list gets a new vertical layout manager, as a RecyclerView needs one to show
        // items.
        list.setLayoutManager(new LinearLayoutManager(this));
        return list;
    }

    private void showAlertDialog(View dialogView) {
        // Pickers close through hide(), which does not fire the dismiss listener; dismissing that
        // dialog here is what then runs its listener below.
        if (alertDialog != null) alertDialog.dismiss();
        alertDialog = new AlertDialog.Builder(this).setView(dialogView).setOnDismissListener(dialogInterface -> {
            // On dismissal each Temp list keeps only items also in its Final list, matched by
            // equals, so ticks never applied are dropped; for example Final [X] and Temp [X, Y]
            // leave Temp as [X].
            selectedNoteAuthorsTemp.removeIf(noteAuthor -> !selectedNoteAuthorsFinal.contains(noteAuthor));
            selectedExecutorsTemp.removeIf(structureExecutor -> !selectedExecutorsFinal.contains(structureExecutor));
            selectedDictionariesTemp.removeIf(dictionaryEntity -> !selectedDictionariesFinal.contains(dictionaryEntity));
            selectedNoteAuditorsTemp.removeIf(noteAuditor -> !selectedNoteAuditorsFinal.contains(noteAuditor));
        }).create();
        alertDialog.show();
    }
    //endregion

    //region adding filters
    private void addFilter(String id, String title, String value) {
        // The map key comes from the created entity's id, and a second put for the same key
        // replaces the earlier filter.
        NoteFilterEntity noteFilterEntity = NoteFilterFactory.create(id, title, value);
        selectedFilters.put(noteFilterEntity.id, noteFilterEntity);
    }

    private void setSelectedExecutorsNames(String id, String title, TextView tv, ImageButton check) {
        // Temp replaces Final wholesale, so an apply with nothing ticked clears the committed
        // picks.
        selectedExecutorsFinal.clear();
        selectedExecutorsFinal.addAll(selectedExecutorsTemp);

        if (!selectedExecutorsFinal.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilderIds = new StringBuilder();
            for (int i = 0; i < selectedExecutorsFinal.size(); i++) {
                stringBuilder.append(selectedExecutorsFinal.get(i).realmGet$fullname());
                // Ids are joined with a trailing comma: executors 4 and 9 give "4,9,";
                // String.split drops the trailing empty part, so reading it back yields ["4",
                // "9"].
                stringBuilderIds.append(selectedExecutorsFinal.get(i).realmGet$id()).append(",");

                if (i < selectedExecutorsFinal.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
            // Names are joined with ", " and no trailing separator, for example "A, B".
            tv.setText(stringBuilder);
            check.setVisibility(View.VISIBLE);
            addFilter(id, title, stringBuilderIds.toString());
        } else {
            // An empty selection removes the filter and resets the row rather than storing an
            // empty id string.
            selectedFilters.remove(id);
            tv.setText("");
            check.setVisibility(View.GONE);
        }
        // Hiding keeps the dialog object in alertDialog until the next picker or onStop dismisses
        // it.
        alertDialog.hide();
    }

    private void setSelectedNoteAuthorsNames(String id, String title, TextView tv, ImageButton check) {
        // Authors commit the same way as executors, with ids taken from the id field.
        selectedNoteAuthorsFinal.clear();
        selectedNoteAuthorsFinal.addAll(selectedNoteAuthorsTemp);

        if (!selectedNoteAuthorsFinal.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilderIds = new StringBuilder();
            for (int i = 0; i < selectedNoteAuthorsFinal.size(); i++) {
                stringBuilder.append(selectedNoteAuthorsFinal.get(i).fullname);
                stringBuilderIds.append(selectedNoteAuthorsFinal.get(i).id).append(",");
                if (i < selectedNoteAuthorsFinal.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
            tv.setText(stringBuilder);
            check.setVisibility(View.VISIBLE);
            addFilter(id, title, stringBuilderIds.toString());

        } else {
            selectedFilters.remove(id);
            tv.setText("");
            check.setVisibility(View.GONE);
        }
        alertDialog.hide();
    }

    private void setSelectedDictionaryNames(String id, String title, TextView tv, ImageButton check) {
        // Dictionary picks commit the same way, storing entity ids.
        selectedDictionariesFinal.clear();
        selectedDictionariesFinal.addAll(selectedDictionariesTemp);

        if (!selectedDictionariesFinal.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilderIds = new StringBuilder();
            for (int i = 0; i < selectedDictionariesFinal.size(); i++) {
                stringBuilder.append(selectedDictionariesFinal.get(i).title);
                stringBuilderIds.append(selectedDictionariesFinal.get(i).id).append(",");
                if (i < selectedDictionariesFinal.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
            tv.setText(stringBuilder);
            check.setVisibility(View.VISIBLE);
            addFilter(id, title, stringBuilderIds.toString());
        } else {
            selectedFilters.remove(id);
            tv.setText("");
            check.setVisibility(View.GONE);
        }
        alertDialog.hide();
    }

    private void setSelectedNoteAuditorsNames(String id, String title, TextView tv, ImageButton check) {
        // Auditor picks commit the same way under the key "attention".
        selectedNoteAuditorsFinal.clear();
        selectedNoteAuditorsFinal.addAll(selectedNoteAuditorsTemp);

        if (!selectedNoteAuditorsFinal.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilderIds = new StringBuilder();
            for (int i = 0; i < selectedNoteAuditorsFinal.size(); i++) {
                stringBuilder.append(selectedNoteAuditorsFinal.get(i).fullname);
                stringBuilderIds.append(selectedNoteAuditorsFinal.get(i).id).append(",");
                if (i < selectedNoteAuditorsFinal.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
            tv.setText(stringBuilder);
            check.setVisibility(View.VISIBLE);
            addFilter(id, title, stringBuilderIds.toString());
        } else {
            selectedFilters.remove(id);
            tv.setText("");
            check.setVisibility(View.GONE);
        }
        alertDialog.hide();
    }

    private void getNotesAuthors() {
        preloader.setVisibility(View.VISIBLE);
        // On the main pane the presenter replies through setNotesAuthors; otherwise the setter
        // runs now with null and reads authors from the local structure.
        if (isMainPane) {
            commonExecutorsPresenter.getCommonNotesAuthors();
        } else setNotesAuthors(null);
    }

    private void getNotesAuditors() {
        preloader.setVisibility(View.VISIBLE);
        // Auditors follow the same split as authors, answering through setNotesAuditors.
        if (isMainPane) {
            commonExecutorsPresenter.getCommonNotesAuditors();
        } else setNotesAuditors(null);
    }

    @Override
    public void setNotesAuthors(List<StructureNoteUserUI> noteAuthors) {
        if (noteAuthors != null) {
            // Duplicates are removed through a HashSet, which uses the element type's equals and
            // hashCode and loses the server order; the passed list itself is refilled.
            HashSet<StructureNoteUserUI> someNotes = new HashSet<>(noteAuthors);
            noteAuthors.clear();
            noteAuthors.addAll(someNotes);
            notesAuthors = noteAuthors;
        } else {
            NoteService noteService = new NoteService(context);
            notesAuthors = noteService.getNotesAuthors(rootStructure);
        }
        // The committed authors are rebuilt from the ids stored under "filter_author", so a saved
        // selection survives reopening the screen.
        selectedNoteAuthorsFinal = new ArrayList<>();
        String[] selectedF = getSplitMultipleFilterIds("filter_author");
        // For a counterparty user, a synthetic current-user entry is appended so that a stored id
        // for that user can be matched below.
        if (userEntity.realmGet$isCounterparty()) {
            StructureNoteUserUI me = new StructureNoteUserUI();
            me.id = userEntity.getId();
            me.fullname = context.getString(R.string.iam);
            me.organization = userEntity.getOrganization();
            me.sector = userEntity.getSector();
            notesAuthors.add(me);
        }

        if (selectedF != null) {
            for (StructureNoteUserUI noteAuthor : notesAuthors) {
                for (String s : selectedF) {
                    // Every stored part must be an integer string, or parseInt throws; each author
                    // whose id appears is added once per matching part.
                    if (Integer.parseInt(s) == noteAuthor.id) {
                        selectedNoteAuthorsFinal.add(noteAuthor);
                    }
                }
            }
        }
        // Hides the loader whichever load finished last, though other loads may still be running.
        preloader.setVisibility(View.INVISIBLE);
    }

    private void getExecutors() {
        preloader.setVisibility(View.VISIBLE);
        // Executors come from the presenter on the main pane or when online, as long as a
        // structure was found; every other case falls back to the local structure.
        if (isMainPane || isConnected) {
            if (rootStructure != null) {
                commonExecutorsPresenter.getCommonExecutors(rootStructure.realmGet$projectId(), structureId);
            } else setExecutors(null);
        } else {
            setExecutors(null);
        }
    }

    private void getNoteCounterparties() {
        preloader.setVisibility(View.VISIBLE);
        // Online, the result comes through onGetCounterpartyApiDataSuccess, which also builds the
        // rows outside the main pane.
        if (isConnected) {
            counterpartyOrganizationsPresenter.getCounterpartyForFilterApi();
        } else {
            // Offline, a counterparty user asks the presenter for their own organization, and
            // other users read counterparties from the local structure at once.
            if (userEntity.isCounterparty()) {
                counterpartyOrganizationsPresenter.getUserOrganization(userEntity.getOrganization());
            } else {
                NoteService noteService = new NoteService(context);
                counterpartyOrganizationEntities = noteService.getNotesCounterparties(rootStructure);
            }
        }
    }

    @Override
    public void setExecutors(List<StructureExecutor> structureExecutors) {
        if (structureExecutors != null) {
            notesExecutors = structureExecutors;
        } else notesExecutors = rootStructure == null ? new ArrayList<>() : rootStructure.realmGet$executors();
        selectedExecutorsFinal = new ArrayList<>();
        String[] selectedF = getSplitMultipleFilterIds("filter_executor");
        if (selectedF != null) {
            // Executors are matched to stored ids through realmGet$id, the same field the executor
            // apply step writes.
            for (StructureExecutor noteExecutor : notesExecutors) {
                for (String s : selectedF) {
                    if (Integer.parseInt(s) == noteExecutor.realmGet$id()) {
                        selectedExecutorsFinal.add(noteExecutor);
                    }
                }
            }
        }
        // This is one of four places that call initView, and initView appends rows only on its
        // first run. It runs here only when isMainPane is set and the
        // device is online. Offline it runs from setDictionary, and online outside the main pane
        // it runs from onGetCounterpartyApiDataSuccess. The row labels built by setChecked read
        // the lists loaded before this point.
        if (isMainPane && isConnected) this.initView();
        // Hides the loader even when other loads are still running.
        preloader.setVisibility(View.INVISIBLE);
    }

    private void getSelectedDictionaries() {
        // A fresh list is built on every dictionary load, so stale picks from earlier loads do not
        // remain.
        selectedDictionariesFinal = new ArrayList<>();
        String[] selectedF = getSplitMultipleFilterIds("filter_dictionary");
        if (selectedF != null) {
            for (DictionaryEntity dictionaryEntity : dictionaryEntities) {
                for (String s : selectedF) {
                    // Matching the dictionary id against each stored part requires that the stored
                    // value holds only integer ids.
                    if (Integer.parseInt(s) == dictionaryEntity.id) {
                        selectedDictionariesFinal.add(dictionaryEntity);
                    }
                }
            }
        }
    }

    private String[] getSplitMultipleFilterIds(String id) {
        // Returns null when no filter is stored under this key, and callers then skip matching; a
        // stored "4,9," yields ["4", "9"].
        String[] selectedFilter = null;
        if (!selectedFilters.isEmpty()) {
            for (Map.Entry<String, NoteFilterEntity> entry : selectedFilters.entrySet()) {
                // At most one entry can match, since map keys are unique.
                if (entry.getKey().equals(id)) {
                    selectedFilter = entry.getValue().value.split(",");
                }
            }
        }
        return selectedFilter;
    }

    @Override
    public void setNotesAuditors(List<StructureNoteUserUI> noteAuditors) {
        // Unlike authors, auditors from the presenter are stored without removing duplicates.
        if (noteAuditors != null) {
            notesAuditors = noteAuditors;
        } else {
            NoteService noteService = new NoteService(context);
            notesAuditors = noteService.getNotesAuditors(rootStructure);
        }
        selectedNoteAuditorsFinal = new ArrayList<>();
        // Auditor picks are stored under the key "attention", the same key the auditor picker and
        // row use.
        String[] selectedF = getSplitMultipleFilterIds("attention");

        if (selectedF != null) {
            for (StructureNoteUserUI noteAuditorUI : notesAuditors) {
                for (String s : selectedF) {
                    if (Integer.parseInt(s) == noteAuditorUI.id) {
                        selectedNoteAuditorsFinal.add(noteAuditorUI);
                    }
                }
            }
        }

        preloader.setVisibility(View.INVISIBLE);
    }
    //endregion

    //region adapters click observer


    @Override
    public void onOrganizationClicked(OrganizationEntity organizationEntity) {
        // The chosen organization becomes the current selection, so the picker marks it the next
        // time it opens.
        selectedAuthorOrganization = organizationEntity;
        noteFiltersOrganizationsAdapter.v.setText(organizationEntity.title);
        noteFiltersOrganizationsAdapter.check.setVisibility(View.VISIBLE);
        // On the main pane the organization id is stored, otherwise its title; setChecked reads
        // the value back by the same rule.
        if (isMainPane) {
            addFilter(noteFiltersOrganizationsAdapter.id, noteFiltersOrganizationsAdapter.title, String.valueOf(organizationEntity.id));
        } else addFilter(noteFiltersOrganizationsAdapter.id, noteFiltersOrganizationsAdapter.title, organizationEntity.title);

        // Null-checked because onStop may already have cleared the dialog.
        if (alertDialog != null) {
            alertDialog.hide();
        }
    }

    @Override
    public void onItemClicked(StructureExecutor structureExecutor, boolean isChecked) {
        StructureExecutor structureExecutor1 = null;
        // Temp is searched by id, so a copy of an executor already staged is not added twice.
        for (int i = 0; i < selectedExecutorsTemp.size(); i++) {
            if (selectedExecutorsTemp.get(i).realmGet$id() == structureExecutor.realmGet$id()) {
                structureExecutor1 = selectedExecutorsTemp.get(i);
                break;
            }
        }
        // Adds only when ticked and absent; every other case calls List.remove, which matches by
        // equals rather than by id.
        if (isChecked && structureExecutor1 == null) {
            selectedExecutorsTemp.add(structureExecutor);
        } else {
            selectedExecutorsTemp.remove(structureExecutor);
        }
    }

    @Override
    public void onItemClicked(DictionaryEntity dictionaryEntity, boolean isChecked) {
        DictionaryEntity dictionaryEntity1 = null;
        for (int i = 0; i < selectedDictionariesTemp.size(); i++) {
            // Dictionary ticks follow the same rule, searching Temp by id before adding.
            if (selectedDictionariesTemp.get(i).id == dictionaryEntity.id) {
                dictionaryEntity1 = selectedDictionariesTemp.get(i);
                break;
            }
        }
        if (isChecked && dictionaryEntity1 == null) {
            selectedDictionariesTemp.add(dictionaryEntity);
        } else {
            selectedDictionariesTemp.remove(dictionaryEntity);
        }
    }

    @Override
    public void onGetCounterpartyApiDataSuccess(List<CounterpartyEntity> organizationEntities) {
        // Stores the API result, which setChecked and the counterparty picker then read.
        this.counterpartyOrganizationEntities = organizationEntities;
        // Outside the main pane and online, this is where the rows are built, after counterparties
        // are available for labelling.
        if (!isMainPane) this.initView();
        preloader.setVisibility(View.GONE);
    }

    @Override
    public void onGetCounterpartyLocalDataSuccess(List<CounterpartyEntity> organizationEntities) {
        // The local result is stored only; this path does not build the rows.
        this.counterpartyOrganizationEntities = organizationEntities;
        preloader.setVisibility(View.GONE);
    }

    @Override
    public void onOnCounterpartyOrganizationClicked(CounterpartyEntity counterpartyOrganizationEntity) {
        // Same as organizations: the main pane stores the counterparty id, otherwise its title.
        selectedCounterparty = counterpartyOrganizationEntity;
        counterpartyOrganizationsAdapter.v.setText(counterpartyOrganizationEntity.title);
        counterpartyOrganizationsAdapter.check.setVisibility(View.VISIBLE);
        if (isMainPane) {
            addFilter(counterpartyOrganizationsAdapter.id, counterpartyOrganizationsAdapter.title, String.valueOf(counterpartyOrganizationEntity.id));
        } else
            addFilter(counterpartyOrganizationsAdapter.id, counterpartyOrganizationsAdapter.title, counterpartyOrganizationEntity.title);
        if (alertDialog != null) {
            alertDialog.hide();
        }
    }


    @Override
    public void onItemClicked(StructureNoteUserUI auditor, boolean isChecked) {
        // Despite the parameter name, these ticks are staged in the author Temp list that the
        // author apply step commits.
        StructureNoteUserUI auditorUITemp = null;
        for (int i = 0; i < selectedNoteAuthorsTemp.size(); i++) {
            if (selectedNoteAuthorsTemp.get(i).id == auditor.id) {
                auditorUITemp = selectedNoteAuthorsTemp.get(i);
                break;
            }
        }
        if (isChecked && auditorUITemp == null) {
            selectedNoteAuthorsTemp.add(auditor);
        } else {
            selectedNoteAuthorsTemp.remove(auditor);
        }
    }

    @Override
    public void onUserClicked(StructureNoteUserUI user, boolean isChecked) {
        // These ticks are staged in the auditor Temp list, committed under "attention" by
        // setSelectedNoteAuditorsNames.
        StructureNoteUserUI userUITemp = null;
        for (int i = 0; i < selectedNoteAuditorsTemp.size(); i++) {
            if (selectedNoteAuditorsTemp.get(i).id == user.id) {
                userUITemp = selectedNoteAuditorsTemp.get(i);
                break;
            }
        }
        if (isChecked && userUITemp == null) {
            selectedNoteAuditorsTemp.add(user);
        } else {
            selectedNoteAuditorsTemp.remove(user);
        }
    }
    //endregion

}

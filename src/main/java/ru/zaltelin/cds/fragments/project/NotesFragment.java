/*
 * Shows a list of construction notes, either for one project structure (loaded from the local
 * store) or, in the main pane, a server-paged list of common notes, and runs filtering, search,
 * sorting, state toggles, multi-select and report or prescription requests on it. The presenters
 * call back into drawNotes, addNotes, setTotalCount and the success and failure methods, and
 * applyFilter is the hub. applyFilter rebuilds filteredNotes from notes through the state filter,
 * the chip filters and the search, then either refetches from the server or refreshes the counts
 * and the adapter locally. The shared state is notes, filteredNotes, filters, searchText,
 * stateTypes, checkedMultiSelectNotes and COMMON_NOTES_OFFSET. Outside the main pane a one-minute
 * polling loop requests project details, and onProjectLoad then redraws through refreshNotes.
 * Services and presenters are created in onCreateView and onActivityCreated, and binding becomes
 * null after onDestroyView, so every delayed task checks it first.
 */
package ru.zaltelin.cds.fragments.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.muddz.styleabletoast.StyleableToast;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.parceler.Parcels;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.StructureId;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.activities.MainActivity;
import ru.zaltelin.cds.activities.NoteComposeActivity;
import ru.zaltelin.cds.activities.NoteFiltersActivity;
import ru.zaltelin.cds.activities.ProjectActivity;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.NoteButtonsAdapter;
import ru.zaltelin.cds.adapters.notes.NotesAdapter;
import ru.zaltelin.cds.contracts.CommonNotesContractInterface;
import ru.zaltelin.cds.contracts.CounterpartyOrganizationsContractInterface;
import ru.zaltelin.cds.contracts.NoteMultiSelectContractInterface;
import ru.zaltelin.cds.contracts.OrganizationsContractInterface;
import ru.zaltelin.cds.contracts.PrescriptionNotesContractInterface;
import ru.zaltelin.cds.contracts.ProjectContractInterface;
import ru.zaltelin.cds.contracts.ReportNotesContractInterface;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.databinding.FragmentProjectNotesBinding;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.NoteButtonEntity;
import ru.zaltelin.cds.entities.OrganizationEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.analytics.ReportNotesEntity;
import ru.zaltelin.cds.entities.api.MultiSelectResponse;
import ru.zaltelin.cds.entities.api.PrescriptionNotesApiEntity;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteCount;
import ru.zaltelin.cds.factories.structure.StructureNoteFactory;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.helpers.ViewHelper;
import ru.zaltelin.cds.presenters.CommonNotesPresenter;
import ru.zaltelin.cds.presenters.CounterpartyOrganizationsPresenter;
import ru.zaltelin.cds.presenters.NotesMultiSelectPresenter;
import ru.zaltelin.cds.presenters.OrganizationsPresenter;
import ru.zaltelin.cds.presenters.PrescriptionNotesPresenter;
import ru.zaltelin.cds.presenters.ProjectPresenter;
import ru.zaltelin.cds.presenters.ReportNotesPresenter;
import ru.zaltelin.cds.services.CommonNoteFilterService;
import ru.zaltelin.cds.services.NoteFilterService;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.SystemSettingsService;

/**
 * Implements the view contracts of several presenters and the click and check listeners of both
 * adapters, so every asynchronous result and list interaction lands on this one instance.
 */
public class NotesFragment extends BaseProjectFragment implements CommonNotesContractInterface.View,
        NoteMultiSelectContractInterface.View, PrescriptionNotesContractInterface.View,
        BaseAdapter.OnItemClickListener<StructureNote>, NotesAdapter.OnCheckedListener,
        ProjectContractInterface.View, ReportNotesContractInterface.View,
        CounterpartyOrganizationsContractInterface.ViewLocal,
        OrganizationsContractInterface.ViewLocal, NoteButtonsAdapter.OnItemClickListener {

    /**
     * Assigned in onCreateView and set to null in onDestroyView; the delayed handlers and
     * refreshNotes, drawNotes and sort return early when it is null.
     */
    protected ru.zaltelin.cds.databinding.FragmentProjectNotesBinding binding;

    /**
     * These two values are the picker types passed to openButtonPicker, which compares against the
     * literal "printed_notes", so PRINTED_NOTES must keep that exact value.
     */
    public static final String PRINTED_NOTES = "printed_notes";
    public static final String NOTES_MOVING = "notes_moving";

    private OrganizationSession organizationSession;

    /**
     * Page size for server requests; the scroll listener also asks for more only once at least
     * this many items are loaded.
     */
    private static final int COMMON_NOTES_LIMIT = 20;
    /**
     * Milliseconds sort waits before it applies a new sort position.
     */
    private static final int DELAY = 300;
    private static final int MAX_COUNT_FOR_REPORTS = 400;

    /**
     * Polling period in milliseconds, which is one minute.
     */
    private static final int TIMER = 60000;
    /**
     * Request code for NoteFiltersActivity; onActivityResult reads the selected filters only for
     * this code.
     */
    private static final int FILTERS_REQUEST_CODE = 10;

    /**
     * Ids of the picker actions; the NoteButtonEntity ids built in openButtonPicker must match
     * them for the switch there to dispatch.
     */
    public static final int CREATE_PRESCRIPTION = 1;
    public static final int CREATE_SUB_PRESCRIPTION = 2;
    public static final int CREATE_REPORT = 3;
    public static final int CHANGE_STATUS = 4;
    public static final int SET_DEADLINE = 5;

    /**
     * Notes the user has ticked; the status change, counterparty prescription and deadline
     * requests send their ids. clearChecked and the success callbacks empty it.
     */
    private final List<StructureNote> checkedMultiSelectNotes = new ArrayList<>();
    private NoteService noteService;
    private NotesAdapter adapter;
    /**
     * Total number of common notes reported by the server through setTotalCount; paging stops once
     * the loaded count reaches it.
     */
    private int totalCommonNotesCount;
    /**
     * Scratch values read from the layout manager on every downward scroll to decide whether the
     * last loaded row is visible.
     */
    private int visibleCommonNotesItemCount;
    private int totalLoadedCommonNotesItemCount;
    private int firstVisibleCommonNotesItemPosition;

    /**
     * Set when a page request is sent and cleared in drawNotes and addNotes, so one scroll burst
     * cannot request the same page twice.
     */
    private boolean loadingCommonNotes;

    /**
     * States currently shown, filled with all three by the constructor and changed only by
     * toggleStatesFilter; setStatesFilter filters by it and the report and prescription URLs join
     * it into the state parameter.
     */
    private final List<String> stateTypes = new ArrayList<>();
    /**
     * Server offset for common notes: it grows by COMMON_NOTES_LIMIT per page and goes back to 0
     * when filters come back, a search runs or the main pane refetches.
     */
    private int COMMON_NOTES_OFFSET = 0;
    /**
     * The list the adapter shows; it stays null until setStatesFilter first runs.
     */
    private List<StructureNote> filteredNotes;
    /**
     * Unfiltered source list; local loads replace it, and in the main pane it is the server list
     * that addNotes appends to.
     */
    private List<StructureNote> notes = new ArrayList<>();
    /**
     * Selected filters keyed by filter type; each entry becomes a chip and a query parameter in
     * setFilters.
     */
    private HashMap<String, NoteFilterEntity> filters = new HashMap<>();
    /**
     * Trimmed search query; empty means no search.
     */
    private String searchText = "";
    private NoteFilterService noteFilterService;
    private CommonNoteFilterService commonNoteFilterService;
    private CommonNotesPresenter commonNotesPresenter;
    private NotesMultiSelectPresenter notesMultiSelectPresenter;
    private AlertDialog alertDialog;
    private SystemSettingsService systemSettingsService;

    /**
     * Per-state counts: from the server in the main pane, or computed locally by setStatesFilter
     * when still null.
     */
    private StructureNoteCount noteCount;
    /**
     * Makes the first updateByTimer wait a full period before polling, while later calls poll at
     * once.
     */
    private boolean isFirstLaunch = true;
    /**
     * PDF mode and its document id come from the fragment arguments; in PDF mode notes are looked
     * up by document instead of by structure.
     */
    private boolean isPdf = false;
    private int documentId = -1;

    /**
     * Last spinner position, -1 until the user picks one; refreshNotes then falls back to position
     * 0.
     */
    private int selectedSortPosition = -1;

    /**
     * Each flag mirrors whether its state is in stateTypes; updateStatesCnt uses them to grey out
     * cards, and the card clicks pass their negation to toggleStatesFilter.
     */
    private boolean dangerStateFilterEnabled = true;
    private boolean warningStateFilterEnabled = true;
    private boolean successStateFilterEnabled = true;

    /**
     * Flipped by checkAllClick, reset by clearChecked and by onItemChecked when the selection
     * becomes empty.
     */
    private boolean isSelectedAll = false;
    /**
     * Both URLs are captured at the end of setFilters; the report and prescription requests reuse
     * the first, and the status change sends the second when it acts on a whole filtered set.
     */
    private String lastFilterUrl;
    private String lastFilterUrlForStatusChange;
    private CounterpartyOrganizationsPresenter counterpartyOrganizationsPresenter;
    private OrganizationsPresenter organizationsPresenter;

    private List<CounterpartyEntity> counterpartyOrganizationEntities = new ArrayList<>();
    private List<OrganizationEntity> organizationEntities = new ArrayList<>();

    private ProjectPresenter projectPresenter;
    private PrescriptionNotesPresenter prescriptionNotesPresenter;
    private ReportNotesPresenter reportNotesPresenter;
    /**
     * True after a sort in the main pane, which makes paging request pages through the filter URL;
     * paging resets it whenever the search text is empty.
     */
    private boolean notesIsSort;
    /**
     * Lets drawNotes apply sort position 0 only on the first draw.
     */
    private boolean firsSort = true;
    /**
     * Structure ids of the drawn notes, passed to noteFilterService.filter; drawNotes appends to
     * it without clearing.
     */
    private List<Integer> structureIds = new ArrayList<>();
    /**
     * Last non-zero count shown on each state card, kept on screen when that state is switched off
     * and its count drops to 0.
     */
    private String dangerString = "";
    private String warningString = "";
    private String successString = "";
    /**
     * Default API base, replaced in onCreate by the configured API URL; prescription and report
     * URLs start from it and onSuccessGetReport derives the file host from it.
     */
    private String baseUrl = "https://app.example/api/";

    /**
     * Rebuilt on every picker opening, so the dialog shows only the actions for the requested
     * type.
     */
    private List<NoteButtonEntity> buttonEntityList = new ArrayList<>();

    LinearLayoutManager layoutManager;
    /**
     * Saved scroll state of the list, written in onSaveInstanceState, read back in
     * onActivityCreated and applied in onResume.
     */
    Parcelable listState;
    private static final String LIST_STATE_KEY = "listState";
    private NoteButtonsAdapter noteButtonsAdapter;
    /**
     * Action last tapped in the picker, read by the apply button; it is not cleared after use.
     */
    private NoteButtonEntity selectedButton;
    /**
     * Kept so drawNotes can detach the previous listener before adding a new one; otherwise each
     * redraw would add a listener and one scroll could request several pages.
     */
    private RecyclerView.OnScrollListener commonNotesScrollListener;

    /**
     * Starts with all three states visible, matching the three state flags that start as true.
     */
    public NotesFragment() {
        stateTypes.add("open");
        stateTypes.add("inwork");
        stateTypes.add("completed");
    }

    /**
     * Swaps the default base for the configured API URL before any request is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemSettingsService systemSettingsServiceUrl = new SystemSettingsService(requireContext());
        baseUrl = systemSettingsServiceUrl.getApiUrl();
    }

    /**
     * Hides the soft keyboard through the focused view's window token, and does nothing when no
     * view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

     /**
      * Inflates the binding, then calls the base onCreateView and discards its return value before
      * assigning the base-class views. It also creates the services and presenters that later
      * callbacks use.
      */
     @Override
     public View onCreateView(@NonNull LayoutInflater inflater,
                 ViewGroup container, Bundle savedInstanceState) {

         binding = ru.zaltelin.cds.databinding.FragmentProjectNotesBinding.inflate(inflater, container, false);
         View view = binding.getRoot();

         super.onCreateView(inflater, container, savedInstanceState);

         this.noPermissions = view.findViewById(R.id.noPermissions);
         this.permissionNoRights = view.findViewById(R.id.lbl_permission_no_rights);
         this.emptyData = view.findViewById(R.id.emptyData);
         this.breadcrumbsLayout = view.findViewById(R.id.breadcrumbsLayout);
         this.successCnt = view.findViewById(R.id.success);
         this.warningCnt = view.findViewById(R.id.warning);
         this.dangerCnt = view.findViewById(R.id.danger);

         systemSettingsService = new SystemSettingsService(view.getContext());
         // The preloader stays visible until drawNotes hides it.
         binding.notesPreloader.getRoot().setVisibility(View.VISIBLE);

         noteFilterService = new NoteFilterService(context);
         commonNoteFilterService = new CommonNoteFilterService();
         noteService = new NoteService(context);
         organizationSession = OrganizationSessionProvider.getInstance();

         // The project presenter is scoped to the current organization; its project-detail results
         // come back through onProjectLoad.
         projectPresenter = new ProjectPresenter(
                 requireContext(),
                 this,
                 projectId,
                 organizationSession.getCurrentOrganizationId());

         // Both local loads report back through onGetCounterpartyLocalDataSuccess and
         // onGetDataSuccess, which only store the lists.
         counterpartyOrganizationsPresenter = new CounterpartyOrganizationsPresenter(context, this);
         counterpartyOrganizationsPresenter.getCounterpartyOrganizationsLocal();
         organizationsPresenter = new OrganizationsPresenter(context, this);
         organizationsPresenter.getOrganizationsLocal();

         // Requires an arguments bundle; a missing documentId reads as 0 through Bundle.getInt's
         // default.
         isPdf = getArguments().getBoolean("isPdf", false);
         documentId = getArguments().getInt("documentId");

         // PDF mode hides the add button and moves layout_2 down by a 48-pixel top margin, because
         // setMargins takes pixels.
         if (isPdf) {
             binding.addNote.hide();
             ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.layout_2.getLayoutParams();
             layoutParams.setMargins(0, 48, 0, 0); // Установка отступов
             binding.layout_2.setLayoutParams(layoutParams);
         }

         // The add button is hidden in MainActivity as well, since a new note needs a current
         // structure.
         if (getActivity() instanceof MainActivity) {
             binding.addNote.hide();
         }

         return view;
     }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding is what the null checks in the delayed tasks and callbacks rely on.
        binding = null;
    }

    /**
     * Posts to the main looper so the runnable can touch the presenter and views.
     */
    private final Handler pollingHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every TIMER milliseconds whether or not it fetched, so only removeCallbacks
     * stops the chain. It fetches only while the fragment is attached, the activity reports a
     * connection and this is not the main pane.
     */
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && getActivity() != null &&
                    ((BaseActivity) getActivity()).isConnected && !isMainPane) {

                projectPresenter.getProjectDetailsApi(projectId);
            }
            pollingHandler.postDelayed(this, TIMER);
        }
    };

    /**
     * Sets up the sort spinner, the state cards, the search box and the multi-select controls,
     * then starts the first load for the current pane.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside the main pane a missing notes view permission shows the no-permissions overlay,
        // but loading still continues.
        if (!isMainPane && !permissionService.hasAccess("page.view.notes")) {
            noPermissions.setVisibility(View.VISIBLE);
        }
        ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter.createFromResource(requireContext(),
                R.array.noteSortItems, android.R.layout.simple_spinner_item);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.sortSpinner.setAdapter(adapterSpinner);
        // Passes false for animation so the first item is shown without an animated jump.
        binding.sortSpinner.setSelection(0, false);
        // Every selection is stored so refreshNotes can reapply it later.
        binding.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedSortPosition = position;
                sort(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // State cards toggle their filter only in a project; in the main pane they only display
        // counts.
        if (!isMainPane) {
            binding.projectBreadcrumbs.itemsState.dangerCard.setOnClickListener((v) -> toggleStatesFilter("open", !dangerStateFilterEnabled));
            binding.projectBreadcrumbs.itemsState.warningCard.setOnClickListener((v) -> toggleStatesFilter("inwork", !warningStateFilterEnabled));
            binding.projectBreadcrumbs.itemsState.successCard.setOnClickListener((v) -> toggleStatesFilter("completed", !successStateFilterEnabled));
        }

        // Runs on the search or done action or an Enter key press. An empty query clears the
        // search: in a project, or with filters, it re-filters and reloads, and in the main pane
        // without filters it refetches at the current offset. A non-empty query is applied only
        // when it differs from the current one. Returning true consumes the event.
        binding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null &&
                            event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                String query = v.getText().toString().trim();
                if (query.isEmpty()) {
                    searchText = "";
                    if ((!isMainPane || !filters.isEmpty())) {
                        applyFilter(true);
                        refreshNotes(true);
                    } else {
                        commonNotesPresenter.getCommonNotes(COMMON_NOTES_OFFSET, COMMON_NOTES_LIMIT, true);
                    }
                } else if (!searchText.equals(query)) {
                    searchText = query;
                    applyFilter(true);
                }
                if (getActivity() != null)
                    hideKeyboard(getActivity());
                return true;
            }
            return false;
        });
        binding.filterButton.setOnClickListener(v -> showFiltersList());
        // Presenters are created here, after onCreateView, so nothing before this point may call
        // them.
        commonNotesPresenter = new CommonNotesPresenter(context, this);
        notesMultiSelectPresenter = new NotesMultiSelectPresenter(context, this, projectId, structureId);
        // The main pane needs the network for its first page; offline it shows a toast and the
        // empty state. In a project the project is loaded first and arrives through setProject.
        if (isMainPane) {
            if (((BaseActivity) activity).isConnected) {
                commonNotesPresenter.getCommonNotes(COMMON_NOTES_OFFSET, COMMON_NOTES_LIMIT, true);
            } else {
                StyleableToast.makeText(getActivity().getApplicationContext(), context.getResources().getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
                showEmpty(true);
            }
        } else {
            commonNotesPresenter.getProject(projectId);
        }
        // Notes cannot be added to a structure that has been deleted.
        if (structure != null && structure.realmGet$deleted_at() != null) {
            binding.addNote.hide();
        }
        // Select-all is offered only in a project, where the multi-select actions apply.
        if (!isMainPane) {
            binding.checkAllButton.setVisibility(View.VISIBLE);
            binding.checkAllButton.setOnClickListener(this::checkAllClick);
        } else {
            binding.checkAllButton.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
        }
    }

    /**
     * Saves the list position only after drawNotes has created a layout manager.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            listState = layoutManager.onSaveInstanceState();
            outState.putParcelable(LIST_STATE_KEY, listState);
        }
    }

    /**
     * In the main pane with filters, or with no search text, the list is filtered locally without
     * a refetch, while a search with no filters refetches. In a project the notes are reloaded
     * from the local store. Polling restarts only when no filters are set, and the saved scroll
     * position is restored once a layout manager exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        if ((isMainPane && filters.size() > 0) || (isMainPane && searchText.isEmpty()))
            applyFilter(false);
        else if (isMainPane) {
            applyFilter(true);
        } else {
            Log.d("qwwe", "onRESUME");
            refreshNotes(true);
        }

        if (filters.isEmpty())
            updateByTimer();

        if (listState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(listState);
        }

        // Select-all stays disabled for 5 seconds after resuming; the delayed task skips the
        // re-enable if the view has been destroyed meanwhile.
        binding.checkAllButton.setClickable(false);
        binding.notesMoving.setVisibility(View.GONE);
        new Handler().postDelayed(() -> {
            if (binding == null){
                return;
            }
            binding.checkAllButton.setClickable(true);
        }, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the fragment is paused.
        pollingHandler.removeCallbacks(pollingRunnable);
    }

    /**
     * Removes any pending run first so only one polling chain exists. The first call starts
     * polling after a full period, and later calls fetch immediately, after which the runnable
     * reposts itself.
     */
    public void updateByTimer() {
        pollingHandler.removeCallbacks(pollingRunnable);
        if (isFirstLaunch) {
            pollingHandler.postDelayed(pollingRunnable, TIMER);
            isFirstLaunch = false;
        } else {
            pollingRunnable.run();
        }
    }

    /**
     * Inflates the picker layout with no parent, since the dialog supplies the window.
     */
    private View setPickerView() {
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater.inflate(R.layout.note_filter_dialog_view, null);
    }

    /**
     * Gives the picker's list a vertical layout so the action buttons stack.
     */
    @NonNull
    private RecyclerView setPickerList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        return recyclerView;
    }

    /**
     * Printed forms offer ids 1 and 3, plus 2 unless isNovosel. Moving offers ids 4 and 5. These
     * ids must match the constants in the switch. selectedButton keeps its value between openings,
     * and the dialog is dismissed even when nothing is selected.
     */
    private void openButtonPicker(String type) {
        View dialogPickerView = setPickerView();

        RecyclerView recyclerView = setPickerList(dialogPickerView);

        buttonEntityList.clear();

        // Any type other than "printed_notes" produces the two moving actions.
        if (type.equals("printed_notes")) {
            buttonEntityList.add(new NoteButtonEntity(1, "Создать предписание", type));
            buttonEntityList.add(new NoteButtonEntity(3, "Отчет", type));
            if (!systemSettingsService.isNovosel())
                buttonEntityList.add(new NoteButtonEntity(2, "Предписание для субподрядчика", type));
        } else {
            buttonEntityList.add(new NoteButtonEntity(4, "Перевести в проверенные", type));
            buttonEntityList.add(new NoteButtonEntity(5, "Задать срок исполнения", type));
        }

        // The adapter receives the current selectedButton so it can mark it, and it reports taps
        // back through onButtonClicked.
        noteButtonsAdapter = new NoteButtonsAdapter(buttonEntityList, selectedButton, this, context);
        noteButtonsAdapter.setData(type);
        recyclerView.setAdapter(noteButtonsAdapter);

        dialogPickerView.findViewById(R.id.applyButton).setOnClickListener(v -> {
            if (selectedButton != null)
                switch (selectedButton.id) {
                    case CREATE_PRESCRIPTION:
                        generateNotesPrescription();
                        break;
                    case CREATE_SUB_PRESCRIPTION:
                        generateCounterpartyNotesPrescription();
                        break;
                    case CREATE_REPORT:
                        generateNotesReport();
                        break;
                    case CHANGE_STATUS:
                        changeNotesStatus();
                        break;
                    case SET_DEADLINE:
                        deadDateButtonClick();
                        break;
                    default:
                }
            alertDialog.dismiss();
        });
        showAlertDialog(dialogPickerView);
    }

    /**
     * Redraws the whole list so the highlight moves from the previous button to the new one.
     */
    @Override
    public void onButtonClicked(NoteButtonEntity item) {
        selectedButton = item;
        noteButtonsAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the dialog in alertDialog so the apply button can dismiss it; each opening replaces
     * the reference.
     */
    private void showAlertDialog(View view) {
        alertDialog = new AlertDialog.Builder(requireContext())
                .setView(view)
                .create();
        alertDialog.show();
    }

    /**
     * Reloads rootStructure from the project structure first. In a project with isOnResume it
     * rebuilds the whole list through drawNotes with no server notes. Otherwise it reloads notes
     * locally, filters without a refetch, swaps the adapter data and re-sorts by the last spinner
     * position, or by 0 when none was picked.
     */
    public void refreshNotes(boolean isOnResume) {
        if (binding == null) {
            return;
        }

        rootStructure = projectStructureService.getStructure(projectId);
        binding.notesMoving.setVisibility(View.GONE);

        if (isOnResume && !isMainPane) {
            Log.d("qwwe", "refreshNotes");
            drawNotes(null, null);
        } else {
            getNotes(null);
            applyFilter(false);
            if (adapter != null) {
                adapter.changeDataSet(filteredNotes);
            }
            if (selectedSortPosition != -1) {
                sort(selectedSortPosition);
            } else {
                sort(0);
            }
        }
    }

    /**
     * Receives a server page in the main pane, or null from refreshNotes for a local load. It
     * clears the paging flag, stores the counts and builds a fresh layout manager, adapter and
     * scroll listener over filteredNotes. With no notes it shows the empty state and zero counts.
     */
    @Override
    public void drawNotes(List<StructureNote> serverNotes, StructureNoteCount noteCount) {
        if (binding == null) {
            return;
        }
        loadingCommonNotes = false;
        binding.sortSpinner.setEnabled(true);
        this.noteCount = noteCount;
        getNotes(serverNotes);
        if (notes.size() > 0) {
            Log.d("qwwe", "drawNotes");
            // Filtering must run before the adapter is built, because the adapter is given
            // filteredNotes.
            applyFilter(false);

            layoutManager = new LinearLayoutManager(context);
            binding.notesList.setLayoutManager(layoutManager);
            // Collects the structure ids that the named filters later filter by in setFilters and
            // removeFilter.
            filteredNotes.forEach(n -> structureIds.add(n.realmGet$structure_id()));
            adapter = new NotesAdapter(filteredNotes, settingsEntity, noteService, this, isMainPane);
            adapter.setOnItemClickListener(this);
            binding.notesList.setAdapter(adapter);
            if (commonNotesScrollListener != null)
                binding.notesList.removeOnScrollListener(commonNotesScrollListener);
            // Pages only in the main pane and only on downward scrolls. With 20 loaded, a first
            // visible position of 14 and 6 visible rows, 14 + 6 >= 20, so the offset moves to 20
            // and the next page is requested if the total is above 20. With a total of 57 and 57
            // loaded, 57 < 57 fails and paging stops.
            commonNotesScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy > 0 && isMainPane) {
                        totalLoadedCommonNotesItemCount = layoutManager.getItemCount();
                        visibleCommonNotesItemCount = layoutManager.getChildCount();
                        firstVisibleCommonNotesItemPosition = layoutManager.findFirstVisibleItemPosition();
                        if (!loadingCommonNotes && (visibleCommonNotesItemCount + firstVisibleCommonNotesItemPosition) >= totalLoadedCommonNotesItemCount
                                && firstVisibleCommonNotesItemPosition >= 0 && totalLoadedCommonNotesItemCount >= COMMON_NOTES_LIMIT && totalLoadedCommonNotesItemCount < totalCommonNotesCount) {
                            COMMON_NOTES_OFFSET += COMMON_NOTES_LIMIT;
                            loadingCommonNotes = true;
                            // With no search text the plain common-notes request is used unless
                            // filters are set; otherwise pages come through the current filter URL
                            // so they match the first page.
                            if (searchText.isEmpty())
                                notesIsSort = false;
                            if (filters.isEmpty() && !notesIsSort) {
                                commonNotesPresenter.getCommonNotes(COMMON_NOTES_OFFSET, COMMON_NOTES_LIMIT, true);
                            } else {
                                commonNotesPresenter.getCommonNotesFilters(commonNoteFilterService.getUrl(), COMMON_NOTES_OFFSET, COMMON_NOTES_LIMIT, true);
                            }
                        }
                    }
                }
            };
            binding.notesList.addOnScrollListener(commonNotesScrollListener);
            // A project re-sorts each redraw locally by the last spinner position.
            if (!isMainPane) {
                sort(selectedSortPosition);
            }

            // The picker buttons are wired only when there are notes to act on.
            binding.printedForms.setOnClickListener((view) -> openButtonPicker(PRINTED_NOTES));
            binding.notesMoving.setOnClickListener((view) -> openButtonPicker(NOTES_MOVING));

            showEmpty(false);
        } else {
            showEmpty(true);
            setStatesCnt(0, 0, 0);
        }

        // Rewired on every draw, and checkPermissions may then hide the button again.
        binding.addNote.setOnClickListener((view -> addNote()));

        checkPermissions();
        binding.notesPreloader.getRoot().setVisibility(View.GONE);

        // The first draw always applies sort position 0 once.
        if (firsSort) {
            sort(0);
            firsSort = false;
        }
    }

    /**
     * With null input the notes are loaded locally: in PDF mode by document from rootStructure,
     * otherwise by the current structure, and notes is left unchanged when there is no structure.
     * The state counts are updated in both cases. With a server list, that same list object
     * becomes notes, so addNotes appends into it.
     */
    public void getNotes(List<StructureNote> serverNotes) {
        if (serverNotes == null) {
            if (isPdf) {
                if (rootStructure != null) {
                    notes = noteService.findNotesByDocument(rootStructure, documentId);
                    setStatesCnt(notes);
                } else
                    setStatesCnt(0, 0, 0);
            } else {
                if (structure != null) {
                    notes = noteService.findByStructureId(rootStructure, structure.realmGet$id());
                }
                setStatesCnt();
            }
        } else {
            notes = serverNotes;
        }
    }

    /**
     * Appends the next server page to notes and to the adapter and recomputes the state filter,
     * updating the counts in the main pane. Before an adapter exists the page is kept in notes
     * only.
     */
    @Override
    public void addNotes(List<StructureNote> serverNotes, StructureNoteCount noteCount) {
        loadingCommonNotes = false;
        notes.addAll(serverNotes);
        this.noteCount = noteCount;
        if (adapter != null) {
            setStatesFilter();
            if (isMainPane)
                updateStatesCnt();
            adapter.addDataSet(serverNotes);
        }
    }

    /**
     * A deleted project hides the add button.
     */
    @Override
    public void setProject(ProjectEntity projectEntity) {
        this.projectEntity = projectEntity;
        if (projectEntity.deleted_at != null)
            binding.addNote.hide();
    }

    /**
     * Upper bound that the scroll listener compares the loaded count against.
     */
    @Override
    public void setTotalCount(int count) {
        totalCommonNotesCount = count;
    }

    /**
     * Opens the note editor with the parceled note and its project, structure and breadcrumb
     * context; addNote reuses it for a new empty note. A failure to start is only logged.
     */
    @Override
    public void onItemClicked(StructureNote note) {
        try {
            Intent i = new Intent(context, NoteComposeActivity.class);
            i.putExtra("note", Parcels.wrap(StructureNote.class, note));
            i.putExtra("note_uuid", note.realmGet$uuid());
            i.putExtra("projectId", projectId);
            i.putExtra("isMainPane", isMainPane);
            i.putExtra("projectEntity", projectEntity);
            i.putExtra("structureId", note.realmGet$structure_id());
            i.putExtra("breadcrumbs", breadcrumbs);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("qwwe", "err: " + e.getLocalizedMessage());
        }
    }

    /**
     * Only a successful filters result is handled. A null intent yields an empty map, which clears
     * all filters, while a missing extra keeps the current ones. In a ProjectActivity host the
     * activity reloads its project; any other host makes the cast throw, and the catch applies the
     * filters here with a refetch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILTERS_REQUEST_CODE) {
                binding.notesPreloader.getRoot().setVisibility(View.VISIBLE);
                Log.d("qwwe", "onActivityResult FILTERS_REQUEST_CODE");
                HashMap<String, NoteFilterEntity> filtersResult = new HashMap<>();
                if (data != null) {
                    filtersResult = (HashMap<String, NoteFilterEntity>) data.getSerializableExtra("selectedFilters");
                }
                if (filtersResult != null) {
                    filters = filtersResult;
                    COMMON_NOTES_OFFSET = 0;
                }
                Log.d("qwwe", "onActivityResult FILTERS_REQUEST_CODE");
                try {
                    ((ProjectActivity) getActivity()).getProject();
                } catch (Exception e) {
                    Log.d("notesFragment", "another activity");
                    applyFilter(true);
                }
            }
        }
    }

    /**
     * The add button is hidden when the user lacks the note add permission.
     */
    private void checkPermissions() {
        if (!permissionService.hasAccess("note.add")) {
            binding.addNote.hide();
        }
    }

    /**
     * Needs a current structure; the empty note is opened in the editor like an existing one.
     */
    private void addNote() {
        StructureNote note = StructureNoteFactory.createEmpty(structure.realmGet$id(), userEntity);
        onItemClicked(note);
    }

    /**
     * Disables the add button for 1.5 seconds so a second tap cannot start another screen. The
     * current filters are passed so the filter screen can show them as selected, and the result
     * returns through FILTERS_REQUEST_CODE.
     */
    private void showFiltersList() {
        binding.addNote.setEnabled(false);
        new Handler().postDelayed(() -> {
            if (binding == null)
                return;
            binding.addNote.setEnabled(true);
        }, 1500);

        Intent i = new Intent(context, NoteFiltersActivity.class);
        i.putExtra("selectedFilters", filters);
        i.putExtra("projectId", projectId);
        i.putExtra("structureId", structureId);
        i.putExtra("user", Parcels.wrap(UserEntity.class, userEntity));
        i.putExtra("isMainPane", isMainPane);
        startActivityForResult(i, FILTERS_REQUEST_CODE);
    }

    /**
     * Keeps only notes whose state is in stateTypes. Counts are computed locally only when none
     * are set, so server counts in the main pane survive.
     */
    private void setStatesFilter() {
        filteredNotes = noteFilterService.stateFilter(notes, stateTypes);
        if (noteCount == null) {
            noteCount = commonNotesPresenter.getCountNotes(filteredNotes);
        }
    }

    /**
     * Rebuilds both the chips and the query from the filters map. The query is cleared first, so a
     * removed filter disappears from the URL. Each chip's remove button calls removeFilter with
     * that chip's key. In a project with filters, filteredNotes is replaced by the result of
     * noteFilterService.filter, which replaces the state-filtered list.
     */
    private void setFilters() {
        Log.d("qwwe", "setFilters");
        binding.chipsProgress.setVisibility(View.VISIBLE);
        binding.filterLayout.removeAllViews();
        // The hint text is shown only while no filter is set.
        binding.filterText.setVisibility(filters.size() > 0 ? View.GONE : View.VISIBLE);

        commonNoteFilterService.builder.clearQuery();
        for (Map.Entry<String, NoteFilterEntity> filter : filters.entrySet()) {
            View v = getLayoutInflater().inflate(R.layout.note_filter_chip_item, binding.filterLayout, false);
            TextView title = v.findViewById(R.id.title);
            title.setText(filter.getValue().title);
            View rem = v.findViewById(R.id.remove);
            rem.setOnClickListener((view) -> removeFilter(v, filter.getKey()));

            binding.filterLayout.addView(v);
            commonNoteFilterService.populateCommonFilterUrl(filter.getKey(), filter.getValue().value, true);
        }

        lastFilterUrl = commonNoteFilterService.getUrl();
        lastFilterUrlForStatusChange = commonNoteFilterService.getUrlForStatusChange();

        if (!isMainPane && filters.size() > 0) {
            filteredNotes = noteFilterService.filter(structureIds, filters, documentId);
        }
        binding.chipsProgress.setVisibility(View.GONE);
        if (getActivity() instanceof ProjectActivity) {
            ((ProjectActivity) getActivity()).hidePreloader();
        }
        Log.d("qwwe", "setFilters done");
    }

    /**
     * Drops one filter and its chip. In a project it re-filters, reloads locally and restarts
     * polling. The key is then cleared from the URL builder, and the main pane refetches with the
     * remaining filters.
     */
    private void removeFilter(View view, String filterType) {
        filters.remove(filterType);
        binding.filterLayout.removeView(view);
        if (filters.size() == 0) {
            binding.filterText.setVisibility(View.VISIBLE);
        }
        if (!isMainPane) {

            if (!filters.isEmpty()) {
                filteredNotes = noteFilterService.filter(structureIds, filters, documentId);
            }
            filteredNotes = noteFilterService.filter(structureIds, filters, documentId);
            refreshNotes(false);
            updateByTimer();
        }
        commonNoteFilterService.clear(filterType, true);
        if (isMainPane) {
            applyFilter(true);
        }
    }

    /**
     * Adds the search term to the server query; in a project it also narrows filteredNotes
     * locally.
     */
    private void search() {
        commonNoteFilterService.populateCommonFilterUrl("search", searchText, false);
        if (!isMainPane) {
            filteredNotes = noteFilterService.search(filteredNotes, searchText);
        }
    }

    /**
     * Order matters here. The sort parameter is read from the URL before setFilters rebuilds the
     * query, so it can be re-appended later. The state filter runs before the named filters,
     * checks are cleared, and search narrows the result last. The offset goes back to 0 when
     * there is search text or the main pane refetches. In the main pane with needUpd the list
     * comes from the server; otherwise counts and the adapter are refreshed locally.
     */
    private void applyFilter(boolean needUpd) {
        binding.notesPreloader.getRoot().setVisibility(View.VISIBLE);

        // Captures the sort parameter before setFilters clears the query: for a URL ending in
        // "&sort=2", the substring from the last "sort" is "sort=2".
        String str = commonNoteFilterService.getUrl();
        String param = "";

        if (!str.isEmpty() && str.contains("sort")) {
            String last = str.substring(str.lastIndexOf("sort"));
            param = last;
        }

        setStatesFilter();
        Log.d("qwwe", "applyFilter");
        setFilters();
        // Any change to filters or search drops the current multi-selection.
        clearChecked();
        if (searchText.length() > 0) {
            search();
            COMMON_NOTES_OFFSET = 0;
        }
        Log.d("qwwe", "needUpd: " + needUpd);
        if (isMainPane && needUpd) {
            COMMON_NOTES_OFFSET = 0;
            if (notesIsSort) {
                String sortStr = commonNoteFilterService.getUrl();
                if (!param.isEmpty()) {
                    // Re-appends the saved sort with "&" when the rebuilt URL already has a query,
                    // or with "?" when it has none.
                    if (commonNoteFilterService.getUrl().contains("?")) {
                        sortStr = commonNoteFilterService.getUrl() + "&" + param;
                    } else {
                        sortStr = commonNoteFilterService.getUrl() + "?" + param;
                    }
                }
                commonNotesPresenter.getCommonNotesFilters(sortStr, COMMON_NOTES_OFFSET, COMMON_NOTES_LIMIT, true);
            } else {
                commonNotesPresenter.getCommonNotesFilters(commonNoteFilterService.getUrl(), COMMON_NOTES_OFFSET, COMMON_NOTES_LIMIT, true);
            }
        } else {
            updateStatesCnt();
            if (adapter != null && needUpd) {
                adapter.changeDataSet(filteredNotes);
                refreshNotes(true);
            }
        }
        binding.notesPreloader.getRoot().setVisibility(View.GONE);
    }

    /**
     * Does nothing before the adapter exists or after the view is destroyed. It locks the spinner,
     * waits DELAY milliseconds and writes the position into the query. The main pane then
     * refetches sorted data through applyFilter, while a project sorts filteredNotes locally and
     * updates the adapter.
     */
    private void sort(int position) {
        if (adapter == null)
            return;
        if (binding == null)
            return;
        binding.sortSpinner.setEnabled(false);
        binding.notesPreloader.getRoot().setVisibility(View.VISIBLE);
        Log.d("qwwe", "sort " + position);
        new Handler().postDelayed(() -> {
            if (binding == null)
                return;
            commonNoteFilterService.populateCommonUrl("sort", String.valueOf(position));
            if (isMainPane) {
                notesIsSort = true;
                applyFilter(true);
            } else {
                noteFilterService.sort(filteredNotes, position);
                adapter.updateDataSet(filteredNotes);
                binding.notesPreloader.getRoot().setVisibility(View.GONE);
            }
            binding.sortSpinner.setEnabled(true);
        }, DELAY);
    }

    /**
     * Updates the state's flag and its entry in stateTypes. Enabling also writes the state into
     * the filter URL, while disabling only removes it from the list. The card clicks always pass
     * the opposite of the current flag, so a state is never added twice. Every toggle ends in a
     * refetch or a local refresh.
     */
    private void toggleStatesFilter(String type, boolean enabled) {
        switch (type) {
            case "open":
                dangerStateFilterEnabled = enabled;
                if (enabled) {
                    stateTypes.add("open");
                    commonNoteFilterService.populateCommonFilterUrl("state", "open");
                } else {
                    stateTypes.remove("open");
                }
                break;
            case "inwork":
                warningStateFilterEnabled = enabled;
                if (enabled) {
                    stateTypes.add("inwork");
                    commonNoteFilterService.populateCommonFilterUrl("state", "inwork");
                } else {
                    stateTypes.remove("inwork");
                }
                break;
            case "completed":
                successStateFilterEnabled = enabled;
                if (enabled) {
                    stateTypes.add("completed");
                    commonNoteFilterService.populateCommonFilterUrl("state", "completed");
                } else {
                    stateTypes.remove("completed");
                }
                break;
            default:
        }
        applyFilter(true);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Greys out the cards of disabled states. The main pane shows the counts from noteCount, which
     * setStatesFilter has set by the time this runs from applyFilter or addNotes. A project
     * recounts locally and overwrites notes with the filtered, searched and, when the archive is
     * hidden, non-deleted list, so later reads of notes see that narrowed list.
     */
    private void updateStatesCnt() {
        if (dangerStateFilterEnabled)
            binding.projectBreadcrumbs.itemsState.dangerBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_danger));
        else
            binding.projectBreadcrumbs.itemsState.dangerBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_gray));
        if (warningStateFilterEnabled)
            binding.projectBreadcrumbs.itemsState.warningBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_warning));
        else
            binding.projectBreadcrumbs.itemsState.warningBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_gray));
        if (successStateFilterEnabled)
            binding.projectBreadcrumbs.itemsState.successBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_success));
        else
            binding.projectBreadcrumbs.itemsState.successBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.card_state_gray));
        int danger = 0;
        int warning = 0;
        int success = 0;
        if (isMainPane) {
            danger = noteCount.getCntDanger();
            warning = noteCount.getCntWarning();
            success = noteCount.getCntSuccess();
        } else {
            if (filters.size() > 0) {
                notes = filteredNotes;
            }
            notes = noteFilterService.search(notes, searchText);
            if (settingsEntity != null && settingsEntity.getShowArchive() == 0)
                notes.removeIf(note -> note.realmGet$deleted_at() != null);
            StructureNoteCount counts = commonNotesPresenter.getCountNotes(notes);
            danger = counts.getCntDanger();
            warning = counts.getCntWarning();
            success = counts.getCntSuccess();
        }

        // A disabled state whose count is 0 keeps its last number: a card showing 5 still shows 5
        // after its state is switched off.
        if (!dangerStateFilterEnabled && danger == 0) {
            binding.projectBreadcrumbs.itemsState.danger.setText(dangerString);
        } else {
            binding.projectBreadcrumbs.itemsState.danger.setText(String.valueOf(danger));
            dangerString = String.valueOf(danger);
        }

        if (!warningStateFilterEnabled && warning == 0)
            binding.projectBreadcrumbs.itemsState.warning.setText(warningString);
        else {
            binding.projectBreadcrumbs.itemsState.warning.setText(String.valueOf(warning));
            warningString = String.valueOf(warning);
        }

        if (!successStateFilterEnabled && success == 0)
            binding.projectBreadcrumbs.itemsState.success.setText(successString);
        else {
            binding.projectBreadcrumbs.itemsState.success.setText(String.valueOf(success));
            successString = String.valueOf(success);
        }
    }

    /**
     * Requires a connection and at least one visible note. The request is asynchronous: the toast
     * says it started, and the result arrives in onSuccessGetPrescription.
     */
    private void generateNotesPrescription() {
        if (((BaseActivity) activity).isConnected) {
            if (filteredNotes.size() > 0) {
                String url =
                        baseUrl + "project/" + projectId + "/project-structure/" + structureId + "/note/prescription";

                // Joins stateTypes into a comma list: with open and inwork, "[open, inwork]"
                // becomes "open,inwork".
                String statesArrayForUrl = Arrays.toString(stateTypes.toArray())
                        .replace("[", "")
                        .replace("]", "")
                        .replace(" ", "");
                String states = "&state=" + statesArrayForUrl;
                String filterUri = "";

                // With no filters and no search the states parameter opens the query, giving
                // "?state=open,inwork"; otherwise it follows the filter query after "&".
                if (filters.isEmpty() && searchText.isEmpty()) {
                    states = states.replace("&", "?");
                } else {
                    // With a search and no filters, lastFilterUrl has no "?": the query then
                    // starts from a bare "?".
                    filterUri = lastFilterUrl.contains("?") ? lastFilterUrl.substring(lastFilterUrl.lastIndexOf("?")) : "?";

                    if (searchText.isEmpty()) {
                        // With no search, a bare "&search=" key is removed from the reused query.
                        filterUri = filterUri.replace("&search=", "");
                    } else {
                        if (!filterUri.contains("search")) {
                            // The term is URL-encoded and appended only when the reused query does
                            // not already carry a search.
                            filterUri = filterUri.concat("&search=" + Uri.encode(searchText));
                        }
                    }
                    url = url + filterUri;
                }
                url = url + states;
                prescriptionNotesPresenter = new PrescriptionNotesPresenter(context, this);
                prescriptionNotesPresenter.getPrescriptionNotes(url);
                StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.prescription_notes_process), Toast.LENGTH_LONG, R.style.toastSuccess).show();
            } else {
                StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.report_notes_no_notes), Toast.LENGTH_LONG, R.style.toastWarning).show();
            }
        } else
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
    }

    /**
     * Sends only the ticked notes' ids; with nothing ticked it shows a warning instead.
     */
    private void generateCounterpartyNotesPrescription() {
        if (((BaseActivity) activity).isConnected) {

            Integer[] notesArray = new Integer[checkedMultiSelectNotes.size()];
            int i = 0;
            for (StructureNote note : checkedMultiSelectNotes) {
                notesArray[i] = note.realmGet$id();
                i++;
            }

            if (notesArray.length > 0) {
                PrescriptionNotesApiEntity prescriptionNotesEntity = new PrescriptionNotesApiEntity();
                prescriptionNotesEntity.noteIds = notesArray;
                prescriptionNotesPresenter = new PrescriptionNotesPresenter(context, this);
                prescriptionNotesPresenter.getPrescriptionNotesForCounterparty(projectId, prescriptionNotesEntity);
                StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.prescription_notes_process), Toast.LENGTH_LONG, R.style.toastSuccess).show();
            } else {
                StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.report_notes_no_notes), Toast.LENGTH_LONG, R.style.toastWarning).show();
            }
        } else
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
    }

    @Override
    public void onSuccessGetPrescription(ReportNotesEntity reportNotesEntity) {
        StyleableToast.makeText(getActivity().getApplicationContext(),
                getString(R.string.prescription_notes_success), Toast.LENGTH_LONG, R.style.toastSuccess).show();
    }

    @Override
    public void onSuccessGetPrescriptionForCounterparty(String message) {
        StyleableToast.makeText(getActivity().getApplicationContext(),
                message, Toast.LENGTH_LONG, R.style.toastSuccess).show();
    }

    /**
     * Clears the selection and forces a fresh project load, whose result redraws the list through
     * onProjectLoad.
     */
    @Override
    public void onSuccessChangeNotesStatus(String message) {
        StyleableToast.makeText(getActivity().getApplicationContext(),
                message, Toast.LENGTH_LONG, R.style.toastSuccess).show();

        binding.notesMoving.setVisibility(View.GONE);
        checkedMultiSelectNotes.clear();

        projectPresenter.resetProjectData(projectId);
        projectPresenter.getProjectDetailsApi(projectId);
    }

    /**
     * Builds the same filter and state query as the prescription URL on the report endpoint, but
     * does not check the connection. The local StructureId shadows the field of the same name, and
     * the report arrives in onSuccessGetReport.
     */
    private void generateNotesReport() {
        if (filteredNotes.size() > 0) {
            String url = baseUrl + "project/" + projectId + "/report/notes";
            String statesArrayForUrl = Arrays.toString(stateTypes.toArray())
                    .replace("[", "")
                    .replace("]", "")
                    .replace(" ", "");

            String states = "&state=" + statesArrayForUrl;
            String filterUri = "";

            if (filters.isEmpty() && searchText.isEmpty()) {
                states = states.replace("&", "?");
            } else {
                // Same query assembly as the prescription URL.
                filterUri = lastFilterUrl.contains("?") ? lastFilterUrl.substring(lastFilterUrl.lastIndexOf("?")) : "?";

                if (searchText.isEmpty()) {
                    filterUri = filterUri.replace("&search=", "");
                } else {
                    if (!filterUri.contains("search")) {
                        filterUri = filterUri.concat("&search=" + Uri.encode(searchText));
                    }
                }
                url = url + filterUri;
            }
            url = url + states;
            StructureId structureId = new StructureId();
            structureId.structureId = this.structureId;
            reportNotesPresenter = new ReportNotesPresenter(context, this);
            reportNotesPresenter.getReportNotes(url, structureId);
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.report_notes_process), Toast.LENGTH_LONG, R.style.toastSuccess).show();
        } else {
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.report_notes_no_notes), Toast.LENGTH_LONG, R.style.toastWarning).show();
        }
    }

    /**
     * useFilter is true only when a filter query exists and every checkable note is ticked; then
     * the status-change URL captured in setFilters is sent so the server can act on the whole
     * filtered set. With 12 checkable notes, all 12 ticked and a filter set, useFilter is true;
     * with 11 ticked, only the ids are sent and the URL is null.
     */
    private void changeNotesStatus() {
        if (((BaseActivity) activity).isConnected) {
            Integer[] notesArray = new Integer[checkedMultiSelectNotes.size()];
            int i = 0;
            for (StructureNote note : checkedMultiSelectNotes) {
                notesArray[i] = note.realmGet$id();
                i++;
            }
            if (notesArray.length > 0) {
                boolean isSelectedAllNotes = false;

                if (!commonNoteFilterService.getFiltersQueryString().isEmpty())
                    isSelectedAllNotes = true;
                if (checkedMultiSelectNotes.size() != adapter.getCheckableNotesCount())
                    isSelectedAllNotes = false;

                String filteredNotesUrl = null;
                if (isSelectedAllNotes) {
                    filteredNotesUrl = lastFilterUrlForStatusChange;
                }
                PrescriptionNotesApiEntity prescriptionNotesEntity = new PrescriptionNotesApiEntity();
                prescriptionNotesEntity.noteIds = notesArray;
                prescriptionNotesEntity.useFilter = isSelectedAllNotes;
                prescriptionNotesEntity.projectId = projectId;
                prescriptionNotesEntity.structureId = structureId;
                prescriptionNotesPresenter = new PrescriptionNotesPresenter(context, this);
                prescriptionNotesPresenter.changeNotesStatus(filteredNotesUrl, prescriptionNotesEntity);
            } else {
                StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.report_notes_no_notes), Toast.LENGTH_LONG, R.style.toastWarning).show();
            }
        } else {
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
        }
    }

    /**
     * Unchecks every visible note first, then, if not already all selected, checks those that
     * allow a deadline change. The null checkbox keeps onItemChecked from toggling the moving
     * button, so visibility is set here. Any exception is only printed.
     */
    private void checkAllClick(View v) {
        if (((BaseActivity) activity).isConnected) {
            try {
                for (StructureNote note : filteredNotes) {
                    onItemChecked(note, false, null, false);
                }
                if (!isSelectedAll)
                    for (StructureNote note : filteredNotes) {
                        if (note.canChangeDateDeadline())
                            onItemChecked(note, true, null, true);
                    }
                isSelectedAll = !isSelectedAll;
                if (isSelectedAll) {
                    binding.notesMoving.setVisibility(View.VISIBLE);
                    adapter.selectAll();
                } else {
                    binding.notesMoving.setVisibility(View.GONE);
                    adapter.unSelectAll();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
    }

    /**
     * Counts visible notes that are not completed and opens the date picker only when there is
     * more than one. Past dates are blocked, and the month is zero-based, hence the plus one
     * before reformatting to year-month-day.
     */
    private void deadDateButtonClick() {
        if (((BaseActivity) activity).isConnected) {
            AtomicInteger countUncompleted = new AtomicInteger();
            filteredNotes.forEach((item) -> {
                if (!item.realmGet$state().equals("completed")) countUncompleted.getAndIncrement();
            });
            if (countUncompleted.get() > 1) {
                ViewHelper.closeKeyboard(activity);
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dateDialog = new DatePickerDialog(
                        activity,
                        (view, year, month, day) -> {
                            sendNotesMultiSelect(
                                    DateHelper.format(day + "." + (month + 1) + "." + year, "dd.MM.yyyy", "yyyy-MM-dd"));
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dateDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dateDialog.show();
            }
        } else
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
    }

    /**
     * Completed notes cannot take a deadline: a toast reports them and they are removed from the
     * selection before the remaining ids are sent with the date.
     */
    private void sendNotesMultiSelect(String deadDate) {
        int filteredNotesForDeleteToast = (int) checkedMultiSelectNotes.stream().filter(structureNote -> structureNote.realmGet$state().equals("completed")).count();
        if (filteredNotesForDeleteToast > 0)
            StyleableToast.makeText(context.getApplicationContext(), getString(R.string.success_notes_multiselect_error), Toast.LENGTH_SHORT, R.style.toastDanger).show();
        checkedMultiSelectNotes.removeIf(note -> note.realmGet$state().equals("completed"));

        Integer[] notesArray = new Integer[checkedMultiSelectNotes.size()];
        int i = 0;
        for (StructureNote note : checkedMultiSelectNotes) {
            notesArray[i] = note.realmGet$id();
            i++;
        }

        notesMultiSelectPresenter.sendNotesMultiSelectApi(notesArray, deadDate);
        binding.notesPreloader.getRoot().setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation and then resets and reloads the project data, which redraws the list
     * through onProjectLoad.
     */
    private void updateNotesManual(View v) {
        if (((BaseActivity) activity).isConnected) {
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setMessage(getResources().getString(R.string.note_update_confirm))
                    .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                        binding.notesPreloader.getRoot().setVisibility(View.VISIBLE);
                        projectPresenter.resetProjectData(projectId);
                        projectPresenter.getProjectDetailsApi(projectId);
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setOnCancelListener(DialogInterface::dismiss)
                    .create()
                    .show();
        } else
            StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
    }

    /**
     * Realm objects are changed inside a transaction, and the try-with-resources closes the
     * instance. Checks are cleared only in a project, where multi-select exists, and failures go
     * to onFailed.
     */
    private void clearChecked() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> {
                if (!isMainPane && filteredNotes != null) {
                    for (StructureNote note : filteredNotes) {
                        if (note.realmGet$isChecked())
                            note.realmSet$isChecked(false);
                    }
                    checkedMultiSelectNotes.clear();
                    isSelectedAll = false;
                    if (adapter != null) {
                        adapter.unSelectAll();
                    }
                }
            });
        } catch (Exception ex) {
            onFailed(ex);
        }
    }

    /**
     * Keeps checkedMultiSelectNotes and the adapter's selectedNotes in step. The fragment list is
     * updated before the adapter is touched, so an exception from the adapter leaves only the
     * adapter list behind. A non-null checkbox means a user tap, so the moving button's visibility
     * follows the selection on the UI thread.
     */
    @Override
    public void onItemChecked(StructureNote note, boolean checked, CheckBox checkBox, boolean isSelectedAll) {
        List<StructureNote> dataset = checkedMultiSelectNotes;
        try {
            if (checked) {
                dataset.add(note);
                adapter.selectedNotes.add(note);
            } else {
                dataset.remove(note);
                adapter.selectedNotes.remove(note);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (checkBox != null) {
            getActivity().runOnUiThread(() -> binding.notesMoving.setVisibility(checkedMultiSelectNotes.size() > 0 ? View.VISIBLE : View.GONE));
        }

        if (checkedMultiSelectNotes.isEmpty() && isSelectedAll) {
            this.isSelectedAll = false;
        }
    }

    /**
     * Shows the server message and then each error message, clears the selection and reloads the
     * project so the new deadlines are drawn.
     */
    @Override
    public void onSuccessNoteMultiSelectSaved(MultiSelectResponse response) {
        StyleableToast.makeText(getActivity().getApplicationContext(),
                response.getMessage(), Toast.LENGTH_LONG, R.style.toastSuccess).show();

        if (response.getErrors().length > 0) {
            for (int i = 0; i < response.getErrors().length; i++) {
                StyleableToast.makeText(getActivity().getApplicationContext(),
                        response.getErrors()[i], Toast.LENGTH_LONG, R.style.toastSuccess).show();
            }
        }
        checkedMultiSelectNotes.clear();
        binding.notesMoving.setVisibility(View.GONE);
        projectPresenter.resetProjectData(projectId);
        projectPresenter.getProjectDetailsApi(projectId);
    }

    /**
     * Derives the host by stripping a trailing "/api/" or "/api" and then a trailing slash, so
     * "host/api/" becomes "host". With a current organization the file path is joined to that host
     * and downloaded through the presenter, and the result arrives in onSuccessDownload. Without
     * one, full_path is opened directly in a viewer.
     */
    @Override
    public void onSuccessGetReport(ReportNotesEntity reportNotesEntity) {
        String getReportFile = baseUrl;
        if (getReportFile.endsWith("/api/")) {
            getReportFile = getReportFile.substring(0, getReportFile.length() - "/api/".length());
        } else if (getReportFile.endsWith("/api")) {
            getReportFile = getReportFile.substring(0, getReportFile.length() - "/api".length());
        }
        if (getReportFile.endsWith("/")) {
            getReportFile = getReportFile.substring(0, getReportFile.length() - 1);
        }

        String path = reportNotesEntity.full_path;
        if (organizationSession.getCurrentOrganizationId() != null) {
            if (path != null && path.startsWith("/"))
                path = path.substring(1);
            getReportFile = getReportFile + "/" + path;
        } else {
            getReportFile = reportNotesEntity.full_path;
        }

        if (organizationSession.getCurrentOrganizationId() == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reportNotesEntity.full_path));
            context.startActivity(intent);
        } else {
            reportNotesPresenter.downloadFile(getReportFile, reportNotesEntity.full_path);
        }
    }

    /**
     * The authority must match a FileProvider declared as the package name plus ".provider", or
     * getUriForFile throws.
     */
    @Override
    public void onSuccessDownload(File file) {
        Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", file);
        openFileWithIntent(uri, file.getName());
    }

    /**
     * Errors are shown, and the preloader hidden, only when no organization is current. A timeout
     * message is replaced by the localized timeout text.
     */
    @Override
    public void onFailed(String message) {
        if (organizationSession.getCurrentOrganizationId() == null) {
            if (message != null && message.contains("Connection timed out"))
                StyleableToast.makeText(getActivity().getApplicationContext(), getString(R.string.connection_timed_out), Toast.LENGTH_LONG, R.style.toastDanger).show();
            else
                StyleableToast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG, R.style.toastDanger).show();

            binding.notesPreloader.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Each message goes through the single-message handler and its organization check.
     */
    @Override
    public void onFailed(String[] message) {
        for (String msg : message) {
            onFailed(msg);
        }
    }

    /**
     * Releases every presenter that was created before the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        if (commonNotesPresenter != null) {
            commonNotesPresenter.onDestroy();
        }
        if (projectPresenter != null) {
            projectPresenter.onDestroy();
        }
        if (notesMultiSelectPresenter != null) {
            notesMultiSelectPresenter.onDestroy();
        }
        if (counterpartyOrganizationsPresenter != null) {
            counterpartyOrganizationsPresenter.onDestroy();
        }
        if (organizationsPresenter != null) {
            organizationsPresenter.onDestroy();
        }
        if (prescriptionNotesPresenter != null) {
            prescriptionNotesPresenter.onDestroy();
        }
        if (reportNotesPresenter != null) {
            reportNotesPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Both the polling loop and the post-action reloads redraw the list from here.
     */
    @Override
    public void onProjectLoad(ProjectEntity projectDetails) {
        refreshNotes(false);
    }

    /**
     * The empty state and the list with its report bar are mutually exclusive.
     */
    private void showEmpty(boolean show) {
        emptyData.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.reportNotesLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        binding.notesList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetCounterpartyLocalDataSuccess(List<CounterpartyEntity> organisations) {
        counterpartyOrganizationEntities = organisations;
    }

    @Override
    public void onGetDataSuccess(List<OrganizationEntity> organisations) {
        organizationEntities = organisations;
    }

    /**
     * Grants the chosen app read access to the provider URI and always shows a chooser; when no
     * app can open the file, the exception is swallowed.
     */
    private void openFileWithIntent(Uri uri, String name) {
        try {
            String mimeType = getMimeType(name);
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setDataAndType(uri, mimeType);
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(openIntent, "Открыть файл");
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Looks the type up by the lowercased extension first. When that yields nothing,
     * case-sensitive suffix checks cover a few common types, and anything else, or a null name, is
     * generic binary.
     */
    private String getMimeType(String fileName) {
        if (fileName == null) {
            return "application/octet-stream";
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);

        if (extension != null) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (type != null) {
                return type;
            }
        }

        if (fileName.endsWith(".pdf")) {
            return "application/pdf";
        } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (fileName.endsWith(".png")) {
            return "image/png";
        } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            return "application/msword";
        } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
            return "application/vnd.ms-excel";
        }
        return "application/octet-stream";
    }
}

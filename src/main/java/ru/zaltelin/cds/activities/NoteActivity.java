/*
 * Shows one note and lets the user edit it. Each change is stored in local Realm data first, then
 * sent to the server, or queued with a generated API URL when there is no network. onCreate reads
 * the note, user and project from the intent and builds the presenters and services. createNote
 * then either creates the note or fills the screen through onNoteInit, which wires the lists,
 * buttons, reference data, permission gating and history. Almost every edit takes the same route:
 * a widget handler or an onActivityResult branch changes the shared note object and then calls
 * onSave. Presenter callbacks from the implemented view interfaces either replace that note or
 * refill the cached lists the pickers read. Photos come from an in-screen CameraX preview (with
 * the system camera app as fallback) or from the gallery, and are written to app storage before
 * they are uploaded or queued.
 */
package ru.zaltelin.cds.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;

import io.github.muddz.styleabletoast.StyleableToast;
import io.realm.Realm;
import io.realm.RealmList;
import io.sentry.Sentry;
import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.note.NoteSelectGeneralContractorActivity;
import ru.zaltelin.cds.activities.note.NoteSelectGeneralContractorExecutorActivity;
import ru.zaltelin.cds.activities.note.NoteSelectionPrintableFormActivity;
import ru.zaltelin.cds.activities.task.SelectWorkType;
import ru.zaltelin.cds.adapters.NoteRetentionStatusesAdapter;
import ru.zaltelin.cds.adapters.NoteRetentionUnitsAdapter;
import ru.zaltelin.cds.adapters.NoteStatusesAdapter;
import ru.zaltelin.cds.adapters.NotesAuditsAdapter;
import ru.zaltelin.cds.adapters.NotesCommentsAdapter;
import ru.zaltelin.cds.adapters.NotesDictionariesAdapter;
import ru.zaltelin.cds.adapters.NotesFilesAdapter;
import ru.zaltelin.cds.adapters.NotesHistoryAdapter;
import ru.zaltelin.cds.adapters.NotesLastTitlesAdapter;
import ru.zaltelin.cds.api.ApiUrls;
import ru.zaltelin.cds.contracts.CommonNotesContractInterface;
import ru.zaltelin.cds.contracts.ContractsContractInterface;
import ru.zaltelin.cds.contracts.CounterpartyExecutorsContractInterface;
import ru.zaltelin.cds.contracts.CounterpartyOrganizationsContractInterface;
import ru.zaltelin.cds.contracts.DictionaryContractInterface;
import ru.zaltelin.cds.contracts.FavoriteContractInterface;
import ru.zaltelin.cds.contracts.InspectionSheetContractInterface;
import ru.zaltelin.cds.contracts.NoteContractInterface;
import ru.zaltelin.cds.contracts.NoteHistoryContractInterface;
import ru.zaltelin.cds.contracts.OrganizationUsersContractInterface;
import ru.zaltelin.cds.contracts.OrganizationsContractInterface;
import ru.zaltelin.cds.contracts.RolesContractInterface;
import ru.zaltelin.cds.core.project.OrganizationSession;
import ru.zaltelin.cds.core.project.OrganizationSessionProvider;
import ru.zaltelin.cds.databinding.ActivityNoteBinding;
import ru.zaltelin.cds.entities.ContractEntity;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.DictionaryEntity;
import ru.zaltelin.cds.entities.NtdEntity;
import ru.zaltelin.cds.entities.OrganizationEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.entities.ntd.Ntd;
import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureExecutor;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteAudit;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteDictionary;
import ru.zaltelin.cds.entities.structure.StructureNoteExecutor;
import ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit;
import ru.zaltelin.cds.entities.structure.StructureParticipant;
import ru.zaltelin.cds.entities.task.WorkSection;
import ru.zaltelin.cds.entities.task.WorkType;
import ru.zaltelin.cds.entities.task.WorkTypeEntity;
import ru.zaltelin.cds.factories.RequestQueueFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteAuditFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteCommentFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteDictionaryFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorOrganizationFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteFileFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteNtdFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteRetentionStatusFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteRetentionUnitFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteUserFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.helpers.FileHelper;
import ru.zaltelin.cds.helpers.ViewHelper;
import ru.zaltelin.cds.presenters.CommonNotesPresenter;
import ru.zaltelin.cds.presenters.ContractsPresenter;
import ru.zaltelin.cds.presenters.CounterpartyExecutorsPresenter;
import ru.zaltelin.cds.presenters.CounterpartyOrganizationsPresenter;
import ru.zaltelin.cds.presenters.DictionaryPresenter;
import ru.zaltelin.cds.presenters.FavoritePresenter;
import ru.zaltelin.cds.presenters.InspectionSheetPresenter;
import ru.zaltelin.cds.presenters.NoteHistoryPresenter;
import ru.zaltelin.cds.presenters.NotePresenter;
import ru.zaltelin.cds.presenters.OrganizationUsersPresenter;
import ru.zaltelin.cds.presenters.OrganizationsPresenter;
import ru.zaltelin.cds.presenters.RequestQueuePresenter;
import ru.zaltelin.cds.services.DictionaryService;
import ru.zaltelin.cds.services.DocumentService;
import ru.zaltelin.cds.services.FileService;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.NtdService;
import ru.zaltelin.cds.services.PermissionService;
import ru.zaltelin.cds.services.ProjectService;
import ru.zaltelin.cds.services.ProjectStructureService;
import ru.zaltelin.cds.services.SystemSettingsService;
import ru.zaltelin.cds.singletons.note.ntd.NtdCache;
import ru.zaltelin.cds.utils.LimitedHashMap;

/**
 * Activity that implements many presenter view interfaces, so each presenter built in onCreate
 * reports back through one of the callback methods below. All of them share the single note field
 * as the working copy.
 */
public class NoteActivity extends BaseActivity implements NoteContractInterface.View,
        DictionaryContractInterface.View, NoteHistoryContractInterface.View, FavoriteContractInterface.View,
        NotesFilesAdapter.OnFileRemoveClickListener, NotesLastTitlesAdapter.OnItemClickListener, CommonNotesContractInterface.View, CounterpartyOrganizationsContractInterface.ViewLocal,
        CounterpartyExecutorsContractInterface.View, ContractsContractInterface.ViewLocal, InspectionSheetContractInterface.View,OrganizationsContractInterface.ViewLocal, OrganizationUsersContractInterface.View, RolesContractInterface.View {
    /**
     * Request codes for startActivityForResult. They all feed the one switch in onActivityResult,
     * so each value must stay distinct. The gallery permission request uses the separate code
     * 1001, which no other code here uses.
     */
    private final static int DICTIONARY_REQUEST_CODE = 1;
    private final static int AUDITORS_REQUEST_CODE = 2;
    private final static int EXECUTOR_REQUEST_CODE = 3;
    private final static int NTD_REQUEST_CODE = 4;
    private final static int TAKE_PHOTO_RESULT = 5;
    private final static int CHOOSE_GALLERY_RESULT = 6;
    private final static int CHOOSE_FILE_RESULT = 7;
    private final static int WORK_TYPE_REQUEST_CODE = 8;
    private final static int DELETE_FILE_REQUEST_CODE = 9;
    private final static int COUNTERPARTIES_REQUEST_CODE = 10;
    private final static int CONTRACTS_REQUEST_CODE = 11;
    private final static int INSPECTION_REQUEST_CODE = 12;
    private static final int PRINTABLE_FORM_CODE = 13;
    private static final int GENERAL_CONTRACTOR_CODE = 14;
    private static final int GENERAL_CONTRACTOR_EXECUTER_CODE = 15;
    /**
     * Cap passed to the LimitedHashMap of recently used titles that addLastNote builds when the
     * application has none yet.
     */
    private final static int LAST_NOTES_LIMIT = 5;
    /**
     * Number of comments, files and history rows shown inline; the full lists are opened through
     * the "show" buttons.
     */
    private static final int ITEMS_LIMIT = 3;
    /**
     * Same value as Activity.RESULT_OK, the only result code onActivityResult acts on. Also used
     * as the positive button id in errorCreateNoteParamsDialog.
     */
    public final static int OK = -1;
    public static final int ERROR_WORK_TYPE_ABP = 1009;
    public static final int ERROR_WORK_TYPE_AX = 1010;

    private ActivityNoteBinding binding;
    /**
     * Working copy of the note. Callbacks such as onSuccessNoteApiCreated, addNoteFileSuccess and
     * onSuccessInspectionCreated swap in a new object, so captured references to an older note do
     * not see later changes.
     */
    private StructureNote note;
    private List<NoteHistoryEntity> noteHistoryEntities;
    /**
     * Project structure tree loaded for projectId. Save calls take it, and document, executor and
     * auditor lookups read from it.
     */
    private Structure rootStructure;
    /**
     * Structure node matching the application's current structure id, and its path. The path is
     * passed to saveNoteLocal, and the node to checkSelectWorkType.
     */
    private Structure currentStructure;
    private String[] currentStructurePath;
    private int structureId;

    private PopupWindow popupNoteTitles;
    private NotesCommentsAdapter commentsAdapter;
    private NotesFilesAdapter filesAdapter;
    private NotesDictionariesAdapter dictionariesAdapter;
    private NotesAuditsAdapter auditsAdapter;
    private NotesHistoryAdapter historyAdapter;
    private NoteStatusesAdapter noteStatusesAdapter;

    private List<DictionaryEntity> dictionaryEntity;
    private Ntd ntdData;

    private NoteService noteService;
    private FileService fileService;
    private DictionaryService dictionaryService;
    private NtdService ntdService;
    private PermissionService permissionService;
    private SystemSettingsService systemSettingsService;

    private MainApplication application;
    private SettingsEntity settings;
    private CommonNotesPresenter commonNotesPresenter;
    private NoteHistoryPresenter noteHistoryPresenter;
    private DictionaryPresenter dictionaryPresenter;
    private NotePresenter notePresenter;
    private FavoritePresenter presenterFavorite;
    private ContractsPresenter contractsPresenter;
    private RequestQueuePresenter requestQueuePresenter;
    private CounterpartyExecutorsPresenter counterpartyExecutorsPresenter;
    private InspectionSheetPresenter inspectionSheetPresenter;
    private OrganizationsPresenter organizationsPresenter;
    private OrganizationUsersPresenter organizationUsersPresenter;
    private OrganizationSession session;

    /**
     * Title as it was when createNote ran. addLastNote compares against it so that only a changed
     * title is remembered as a recent title.
     */
    private String initTitle = "";
    /**
     * Photo file set only by captureImageV2. addNoteFileSuccess uses its path as the local full
     * path when no gallery path is pending.
     */
    private File photoFile;
    private String imageFileName = "";
    /**
     * Absolute path of the most recent file from createFileForPhoto. It is saved across recreation
     * and read when a photo result arrives, then cleared.
     */
    private String captureImageFile;
    private Uri captureImageUri;
    /**
     * Path of the last gallery file resolved. addNoteFileSuccess uses it as the local full path
     * and then resets it to null.
     */
    private String galleryFilePath;
    private StructureDocument document;
    private UserEntity user;

    /**
     * All three start true so that the first onItemSelected call, which a spinner makes for its
     * initial selection, is skipped instead of saving the note. Each handler sets its flag to
     * false after that first call.
     */
    private boolean isStatusSelected = true;
    private boolean isRetentionUnitSelected = true;
    private boolean isRetentionStatusSelected = true;
    /**
     * True only between starting a new note and the first success callback, so that creating a
     * note does not show the "refreshed" toast.
     */
    private boolean isNewCreated = false;

    /**
     * Launch flags from the intent. createNote uses the document ones to restore a note held by
     * the application; onSave uses the replaced flags and hasNoteChangedExecutor to choose the
     * offline update URL.
     */
    private boolean hasExecutorsFromDocument;
    private boolean hasNoteReplacedDocument;
    private boolean hasNoteReplacedPoints;
    private boolean hasNoteChangedState;
    private boolean hasNoteChangedExecutor;

    /**
     * Ids used by getContracts. A dictionary id of 0 means no dictionary is chosen, so contracts
     * are filtered by counterparty only.
     */
    private int selectedCounterPartyId;
    private int selectedDictionaryId;
    /**
     * Last spinner position the state handler accepted, used to roll back when a required photo is
     * missing. It starts at 0, not at the note's initial state.
     */
    private int statesSpinnerPreviousPosition;
    private int projectId;

    private WorkSection dictionaryOfTask;

    private boolean isMainPane = false;
    private boolean canEditExecutor = false;
    private ProjectEntity projectEntity;
    /**
     * Snapshots taken from the incoming note in onCreate. draw puts the organization and contract
     * back if the note later has no executor organization.
     */
    private StructureNoteExecutorOrganizationEntity generalContractor;
    private StructureNoteExecutorOrganizationEntity executorOrganization;
    private ContractEntity contractEntity;

    /**
     * Lists filled by presenter callbacks. The pickers open only when the list they need is
     * non-empty.
     */
    private List<CounterpartyEntity> counterpartyOrganizationEntities = new ArrayList<>();
    private List<StructureExecutor> counterpartyExecutors = new ArrayList<>();
    private List<ContractEntity> contractEntities = new ArrayList<>();

    private List<OrganizationEntity> organizationEntities = new ArrayList<>();
    private List<OrganizationUserEntity> organizationUserEntities = new ArrayList<>();

    /**
     * Connectivity service and callback registered once by initConnectionChecker and unregistered
     * in onDestroy; the callback keeps isConnected current.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;

    CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    ProcessCameraProvider cameraProvider;

    Preview preview;

    PreviewView previewView;
    AppCompatActivity activity;
    /**
     * Preferences file "flashMode", holding one int under the key "flashMode" with the CameraX
     * flash constants: 0 auto, 1 on, 2 off.
     */
    private SharedPreferences preferences;

    CameraControl cameraControl;
    CameraInfo cameraInfo;
    /**
     * Zoom ratio kept across pinch gestures. adjustZoom multiplies it, and the zoom-state observer
     * clamps it into the camera's range.
     */
    private float currentZoomRatio = 1f;
    ScaleGestureDetector scaleDetector;
    /**
     * Uris collected from a multi-select gallery result on the worker thread, holding at most 50
     * entries.
     */
    ArrayList<Uri> imagesUriArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityNoteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        session = OrganizationSessionProvider.getInstance();
        preloader = binding.preloader.preloader;

        previewView = findViewById(R.id.view_finder);
        activity = this;

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();

        preloader.setVisibility(View.VISIBLE);

        // Flash mode lives in SharedPreferences, so the choice survives across camera sessions and
        // activity restarts.
        preferences = getSharedPreferences("flashMode", MODE_PRIVATE);

        ProjectService projectService = new ProjectService();
        noteService = new NoteService(context);
        fileService = new FileService(context);
        dictionaryService = new DictionaryService();
        ntdService = new NtdService();

        application = (MainApplication) getApplication();
        systemSettingsService = new SystemSettingsService(context);
        // This local settings value is the one handed to NotePresenter below.
        SettingsEntity settings = application.getSettings();
        user = Parcels.unwrap(getIntent().getParcelableExtra("user"));
        structureId = application.getCurrentStructureId();
        note = Parcels.unwrap(getIntent().getParcelableExtra("note"));
        dictionaryOfTask = (WorkSection) getIntent().getSerializableExtra("workSection");
        projectId = getIntent().getIntExtra("projectId", 0);

        // Taken before createNote or any callback can replace the note, so draw can restore these
        // values later.
        executorOrganization = note.realmGet$executorOrganization();
        generalContractor = note.realmGet$generalContractor();
        contractEntity = note.realmGet$contractEntity();
        // An intent projectId of 0 means none was supplied, so the note's own project id is used
        // unless it is 0 or -1.
        if (projectId == 0 && note.realmGet$projectId() != -1 && note.realmGet$projectId() != 0) {
            projectId = note.realmGet$projectId();
        }

        // Requires a structure for projectId, because findByStructureId and getStructurePath both
        // run on the result right away.
        rootStructure = new ProjectStructureService().getStructure(projectId);
        currentStructure = projectService.findByStructureId(rootStructure, structureId);
        currentStructurePath = projectService.getStructurePath(currentStructure);

        hasNoteReplacedDocument = getIntent().getBooleanExtra("hasNoteReplacedDocument", false);
        hasNoteReplacedPoints = getIntent().getBooleanExtra("hasNoteReplacedPoints", false);
        hasExecutorsFromDocument = getIntent().getBooleanExtra("hasExecutorsFromDocument", false);
        isMainPane = getIntent().getBooleanExtra("isMainPane", false);

        projectEntity = (ProjectEntity) getIntent().getSerializableExtra("projectEntity");

        // The toolbar title tells a new note apart from an existing one through the is_new flag.
        if (actionBar != null) {
            if (!note.realmGet$is_new()) {
                actionBar.setTitle(getString(R.string.note_title));
            } else {
                actionBar.setTitle(getString(R.string.note_new_title));
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        commonNotesPresenter = new CommonNotesPresenter(this, this);
        // Loads reference data for the current structure as soon as the presenter exists, before
        // any note UI is drawn.
        commonNotesPresenter.loadAxaptaData(structureId);

        // For an existing note, deletion of the structure or project is checked now if the project
        // came with the intent. Otherwise the project is fetched, and setProject runs the same
        // check when it arrives.
        if (projectEntity != null && !note.realmGet$is_new()) {
            checkSystemPermissionEdit(projectEntity);
        } else if (!note.realmGet$is_new()) {
            commonNotesPresenter.getProject(projectId);
        }

        notePresenter = new NotePresenter(this, this, settings, projectId);
        dictionaryPresenter = new DictionaryPresenter(context, this);
        noteHistoryPresenter = new NoteHistoryPresenter(context, this, projectId);
        requestQueuePresenter = new RequestQueuePresenter(context);
        inspectionSheetPresenter = new InspectionSheetPresenter(context, this);
        // Result arrives in onGetCounterpartyLocalDataSuccess and fills the list the subcontractor
        // picker needs.
        new CounterpartyOrganizationsPresenter(context, this).getCounterpartyOrganizationsLocal();
        contractsPresenter = new ContractsPresenter(context, this);
        counterpartyExecutorsPresenter = new CounterpartyExecutorsPresenter(this, this);
        presenterFavorite = new FavoritePresenter(this, this);
        permissionService = new PermissionService(getApplication());
        organizationsPresenter = new OrganizationsPresenter(this, this);

        DocumentService documentService = new DocumentService();
        // Document the note is attached to, or whatever findDocumentById returns when none
        // matches. The menu hides the document action when this is null.
        document = documentService.findDocumentById(rootStructure, note.realmGet$document_id());

        if (note.realmGet$breadcrumbs() != null) binding.breadcrumbsLayout.drawItemsString(note.realmGet$breadcrumbs());

        // A fresh start goes through createNote. A recreated activity only redraws and restores
        // the pending camera file, because onSaveInstanceState put the current note back into the
        // intent.
        if (savedInstanceState == null) {
            createNote();
        } else {
            onNoteInit();
            captureImageUri = savedInstanceState.getParcelable("captureImageUri");
            captureImageFile = savedInstanceState.getString("captureImageFile");
        }

        // An id of 0 counts as no general contractor. Otherwise its users are loaded so the
        // general contractor executor picker has data.
        if (note.realmGet$generalContractor() != null && note.realmGet$generalContractor().realmGet$id() != 0) {
            organizationUsersPresenter = new OrganizationUsersPresenter(context, this, projectId, structureId,
                    note.realmGet$generalContractor().getId(), rootStructure, isMainPane);
            organizationUsersPresenter.getOrganizationUsers();
        }

        // Loads the executors of the current counterparty organization, but only for users who may
        // appoint executors or edit counterparties.
        if (note.realmGet$executorOrganization() != null && note.realmGet$executorOrganization().realmGet$id() != 0) {
            if (permissionService.hasAccess("note.appoint.executor") || permissionService.hasAccess("note.counterparty.edit")) {
                getExecutors();
            }
        }

        // The organization list backs the general contractor picker, which is only shown for the
        // isNovosel setting.
        if (systemSettingsService.isNovosel()) organizationsPresenter.getOrganizationsLocal();

        // Registered after note setup, so the isConnected value that createNote reads above is the
        // one held before this call.
        initConnectionChecker();
        setAcceptView();
    }

    /**
     * Shows the accept/reject panel only when the user is a counterparty, is the note's executor,
     * and the stored note still has show_accept set.
     */
    private void setAcceptView() {
        // Reads the persisted copy because the intent's copy may hold a stale show_accept. When no
        // stored note has this id, the panel defaults to shown.
        Realm realm = Realm.getDefaultInstance();
        StructureNote result = realm.where(StructureNote.class)
                .equalTo("id", note.realmGet$id())
                .findFirst();

        boolean isShowAccept = true;
        if (result != null) {
            isShowAccept = result.realmGet$show_accept();
        }
        realm.close();

        if (user.realmGet$isCounterparty() && note.realmGet$executor() != null && note.realmGet$executor().realmGet$id() == user.realmGet$id() && isShowAccept) {
            binding.acceptLayout.setVisibility(View.VISIBLE);
            // Accepting records the "accept" status, hides the panel for good through
            // show_accept=false, and saves at once.
            binding.buttonAccept.setOnClickListener(v -> {
                note.setAcceptStatusUpdate("accept");
                note.realmSet$show_accept(false);
                binding.acceptLayout.setVisibility(View.GONE);

                onSave();
            });
            binding.buttonReject.setOnClickListener(v -> showRejectDialog());
        }
    }

    /**
     * Asks for an optional reason and records a decline. The decline is saved whenever the dialog
     * closes, whether through Send or by being dismissed.
     */
    private void showRejectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.comment_accept);


        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        // The holder lets the positive-button lambda hand the text to the dismiss listener. If the
        // dialog is dismissed without Send, the message saved is the empty string.
        AtomicReference<String> res = new AtomicReference<>("");

        builder.setPositiveButton(R.string.send, (dialog1, which) -> {
            res.set(input.getText().toString());
            dialog1.dismiss();
        });


        // Runs after every dismissal, including the one triggered by Send, so the decline path has
        // a single save point.
        builder.setOnDismissListener(dialog -> {
            note.setAcceptStatusUpdate("decline");
            note.setAcceptMessageUpdate(res.get());
            note.realmSet$show_accept(false);
            binding.acceptLayout.setVisibility(View.GONE);

            onSave();
        });

        builder.show();
    }

    /**
     * Keeps the pending camera file across recreation, and writes the current note back into the
     * launch intent so onCreate unwraps the edited note, not the original one.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("isActivityInit", true);
        savedInstanceState.putParcelable("captureImageUri", captureImageUri);
        savedInstanceState.putString("captureImageFile", captureImageFile);

        getIntent().putExtra("note", Parcels.wrap(StructureNote.class, note));
    }

    /**
     * Handles a note on first display. A new note is stamped with the current structure, seeded
     * with the workSection dictionary if one was passed, and then created on the server or queued.
     * An existing note is drawn, and may be re-saved when the launching screen flagged changes.
     */
    public void createNote() {
        initTitle = note.realmGet$title() != null ? note.realmGet$title() : "";

        if (note.realmGet$is_new()) {
            // One Realm instance is held for the begin and the commit below, then closed.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            isNewCreated = true;
            // A new note takes the structure currently selected in the application, whatever
            // structure id it arrived with.
            note.realmSet$structure_id(structureId);

            // When opened from a task's work section, that section becomes the note's only
            // dictionary entry before creation.
            if (dictionaryOfTask != null) {
                List<StructureNoteDictionary> structureNoteDictionaryList = new ArrayList<>();
                StructureNoteDictionary dictionory = new StructureNoteDictionary();

                dictionory.realmSet$id(dictionaryOfTask.getId());
                dictionory.realmSet$title(dictionaryOfTask.getTitle());
                dictionory.realmSet$type(dictionaryOfTask.getType());

                structureNoteDictionaryList.add(dictionory);

                RealmList<StructureNoteDictionary> result = new RealmList<>();
                result.addAll(structureNoteDictionaryList);
                note.setNoteDictionariesUpdate(result);
            }

            realm.commitTransaction();
            realm.close();
            // Online creation is asynchronous, so the screen is drawn only when the created note
            // comes back in onSuccessNoteApiCreated. A note with a document id is created through
            // the document endpoint.
            if (isConnected) {
                if (note.realmGet$document_id() != 0) {
                    notePresenter.createNoteFromDocumentApi(note);
                } else {
                    notePresenter.createNoteApi(note);
                }
            } else {
                // Offline, the screen is drawn from the local object, and onSave queues a
                // create_note request because the id is still 0.
                onNoteInit();
                onSave();
            }
        } else {
            // Existing note. When returning from document placement or executor import, the edited
            // note the application holds replaces this one, is saved, and the holder is cleared so
            // it is not applied twice.
            onNoteInit();
            // восстанавливаем состояние
            if ((hasNoteReplacedDocument || hasExecutorsFromDocument) && application.getSelectedNote() != null) {
                note = application.getSelectedNote();
                onSave();
                application.setSelectedNote(null);
            } else {
                // Point changes are already on the incoming note, so saving it is enough.
                if (hasNoteReplacedPoints) {
                    onSave();
                }
            }
        }
    }

    /**
     * Full screen refresh. It binds the lists, draws fields, then applies permission and deletion
     * gating last, so the gating can remove listeners that draw has just attached.
     */
    public void onNoteInit() {
        initLists();
        initNavigateButtons();
        getDictionary();
        getNtd();
        draw();
        checkPermissions();
        checkDeleted();
        getHistory();
    }

    /**
     * Each RecyclerView needs its own LayoutManager, so a new one is made per list.
     */
    public void initLists() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.commentsList.setLayoutManager(linearLayoutManager);

        linearLayoutManager = new LinearLayoutManager(context);
        binding.filesList.setLayoutManager(linearLayoutManager);

        linearLayoutManager = new LinearLayoutManager(context);
        binding.dictionariesList.setLayoutManager(linearLayoutManager);

        linearLayoutManager = new LinearLayoutManager(context);
        binding.auditsList.setLayoutManager(linearLayoutManager);

        linearLayoutManager = new LinearLayoutManager(context);
        binding.historyList.setLayoutManager(linearLayoutManager);
    }

    /**
     * The comments and history screens are view-only. The files screen is started for a result so
     * files deleted there can be dropped from the offline queue.
     */
    public void initNavigateButtons() {
        binding.btnShowComments.setOnClickListener(v -> {
            Intent intent = new Intent(context, NoteCommentsActivity.class);
            intent.putExtra("note", Parcels.wrap(StructureNote.class, note));
            startActivity(intent);
        });

        binding.btnShowFiles.setOnClickListener(v -> {
            Intent intent = new Intent(context, NoteFilesActivity.class);
            intent.putExtra("note", Parcels.wrap(StructureNote.class, note));
            intent.putExtra("projectId", projectId);
            intent.putExtra("user", Parcels.wrap(UserEntity.class, user));
            intent.putExtra("isMainPane", isMainPane);
            intent.putExtra("canRemoveFile", canRemoveFile());
            startActivityForResult(intent, DELETE_FILE_REQUEST_CODE);
        });

        binding.btnShowHistory.setOnClickListener(v -> {
            Intent intent = new Intent(context, NoteHistoryActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("noteId", note.realmGet$id());
            startActivity(intent);
        });
    }

    /**
     * Builds the toolbar menu from note state and permissions. invalidateOptionsMenu calls it
     * again to refresh the favorite icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note, menu);

        MenuItem pin = menu.findItem(R.id.action_pin);
        MenuItem priority = menu.findItem(R.id.action_priority);
        MenuItem doc = menu.findItem(R.id.action_doc);
        MenuItem favorites = menu.findItem(R.id.action_favorites);
        MenuItem counterparty = menu.findItem(R.id.ic_counterparty);
        menu.findItem(R.id.action_printable_forms);

        // The favorite icon is mutated before tinting so the white filter does not change the
        // shared drawable used elsewhere.
        if (note.realmGet$isFavorite()) {
            Drawable favoriteDrawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_favorites).mutate();
            favoriteDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN));
            favorites.setIcon(favoriteDrawable);
        } else {
            favorites.setIcon(R.drawable.ic_header_favorites_no);
        }

        // The counterparty icon is tinted white and shown only for counterparty notes.
        Drawable wrappedIcon = DrawableCompat.wrap(counterparty.getIcon());
        DrawableCompat.setTint(wrappedIcon, ContextCompat.getColor(this, R.color.colorWhite));
        counterparty.setIcon(wrappedIcon);
        counterparty.setVisible(note.isCounterparty());
        favorites.setVisible(!isMainPane);

        if (note.realmGet$is_important() == 1) priority.setIcon(R.drawable.ic_priority_yes);
        // "Show in document" needs an attached, resolvable document, the plan view permission, and
        // a non-main-pane context.
        if (note.realmGet$document_id() == 0 || !permissionService.hasAccess("note.view.in.plan") || document == null || isMainPane)
            doc.setVisible(false);

        // "Pin to document" needs three permissions and a non-main-pane context.
        if (!permissionService.hasAccess("note.create.in.plan") || !permissionService.hasAccess("page.view.documentation") || isMainPane ||
                !permissionService.hasAccess("note.add"))
            pin.setVisible(false);

        // At most one of the two document actions is visible. A note already shown in a document
        // cannot be pinned again.
        if (doc.isVisible()) pin.setVisible(false);

        return true;
    }

    /**
     * Dispatches toolbar actions. Priority toggles is_important between 0 and 1 and saves;
     * favorites goes through FavoritePresenter, which calls changeStatusFavorite.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            presenterFavorite.changeStatusFavorite("note", note.realmGet$id(), note.realmGet$isFavorite());
        } else if (item.getItemId() == R.id.action_priority) {
            if (note.realmGet$is_important() == 1) {
                note.setIsImportantUpdate(0);
                item.setIcon(R.drawable.ic_priority_no);
            } else {
                note.setIsImportantUpdate(1);
                item.setIcon(R.drawable.ic_priority_yes);
            }
            onSave();
        } else if (item.getItemId() == R.id.action_doc) {
            // Parks the note in the application so the screen opened next can hand it back;
            // createNote reads it when the activity is started with the document flags.
            application.setSelectedNote(note);

            Intent intent = new Intent(context, PdfComposeActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("jumpNoteId", note.realmGet$id());
            intent.putExtra("documentId", document.realmGet$id());
            intent.putExtra("documentTitle", document.realmGet$title());
            intent.putExtra("isQualityControl", note.realmGet$isQualityControl() == 1);
            intent.putExtra("fromNoteDoc", true);
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_pin) {
            application.setSelectedNote(note);

            Intent intent = new Intent(context, ProjectDocumentsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("user", Parcels.wrap(UserEntity.class, user));
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_printable_forms) {
            startActivityForResult(new Intent(this, NoteSelectionPrintableFormActivity.class), PRINTABLE_FORM_CODE);
        }
        return true;
    }

    /**
     * Runs once per instance. The initial state comes from getActiveNetworkInfo and later changes
     * from the default-network callback. Failures are logged and the previous isConnected value
     * stays in place.
     */
    private void initConnectionChecker() {
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                isConnected = (connectivityManager.getActiveNetworkInfo() != null &&
                        connectivityManager.getActiveNetworkInfo().isConnected());
                // onAvailable and onLost only flip the flag. Code that checks isConnected sees the
                // change on its next call.
                callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        isConnected = true;
                        super.onAvailable(network);
                    }

                    @Override
                    public void onLost(@NonNull Network network) {
                        isConnected = false;
                        super.onLost(network);
                    }
                };
                connectivityManager.registerDefaultNetworkCallback(callback);
            } catch (Exception e) {
                CrashlyticsHelper.log(e);
                e.printStackTrace();
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="FROM CONTRACTS">
    @Override
    public void onSuccessNoteApiCreated(StructureNote noteData) {
        // Receives the note data after creation. Dictionaries seeded locally are copied onto it,
        // and it is kept marked as new before the screen is drawn and the note is stored locally.
        if (note.realmGet$noteDictionaries() != null) {
            noteData.setNoteDictionariesUpdate(note.realmGet$noteDictionaries());
        }

        note = noteData;
        note.realmSet$is_new(true);

        onNoteInit();

        notePresenter.saveNoteLocal(rootStructure, note, currentStructurePath);
    }

    /**
     * Posts to the UI thread. A null or 0.0 retention count from the server leaves the current
     * value and local copy unchanged.
     */
    @Override
    public void updateNoteRetentionCount(StructureNote noteData) {
        runOnUiThread(() -> {
            if (noteData.realmGet$retention_count() != null && noteData.realmGet$retention_count() != 0.0f) {
                note.realmSet$retention_count(noteData.realmGet$retention_count());
                binding.retentionCount.setText(String.valueOf(noteData.realmGet$retention_count()));
                notePresenter.saveNoteLocal(rootStructure, noteData, currentStructurePath);
            }
        });
    }

    /**
     * Refreshes only the files preview from the passed note, without replacing the working note.
     */
    @Override
    public void updateNoteFile(StructureNote note) {
        filesAdapter.update(noteService.getFilesLimit(note.realmGet$noteFiles(), ITEMS_LIMIT));
    }

    /**
     * Once a fine exists, the manual "create fine" button is hidden.
     */
    @Override
    public void updateNoteFine(StructureNote note) {
        this.binding.fine.setChecked(note.realmGet$hasFine());
        this.binding.createFineManual.setVisibility(View.GONE);
    }

    /**
     * Fills every field from the note and attaches the edit handlers. Most handlers change the
     * note and call onSave. Visibility for the session type and the isNovosel setting is applied
     * at the end.
     */
    public void draw() {
        // Hiding the preloader here ends the loading state that onCreate started.
        preloader.setVisibility(View.INVISIBLE);
        binding.counterpartyContractTitle.setText(note.realmGet$contractText());
        binding.indexEditText.setText(note.realmGet$inspection_index());
        binding.inspectionNumberEditText.setText(note.realmGet$inspection_number());
        binding.locationEditText.setText(note.realmGet$inspection_location());
        binding.title.setText(note.realmGet$title());
        binding.text.setText(note.realmGet$description());
        binding.correctiveText.setText(note.realmGet$correctiveAction());
        binding.dateAdded.setText(note.getFormattedDateCreated());

        // The isNovosel setting hides the fine section.
        if (systemSettingsService.isNovosel())
            binding.locationFine.setVisibility(View.GONE);

        binding.fine.setChecked(note.realmGet$hasFine());
        binding.isCritical.setChecked(note.realmGet$isCritical());

        // The delete-critical button shows only for critical notes and only with the
        // note.set.critical permission.
        if (!permissionService.hasAccess("note.set.critical") || !note.realmGet$isCritical())
            binding.deleteCritical.setVisibility(View.GONE);

        binding.deleteCritical.setOnClickListener(v -> {
            note.setCriticalUpdate(false);
            binding.deleteCritical.setVisibility(View.GONE);
            binding.isCritical.setChecked(false);

            onSave();
        });

        // Manual fine creation is offered only with permission and while the note has no fine. The
        // click handler checks both again because the note can change after draw.
        if (!permissionService.hasAccess("note.set.fines.manual") || note.realmGet$hasFine())
            binding.createFineManual.setVisibility(View.GONE);
        binding.createFineManual.setOnClickListener(v -> {
            if (!note.realmGet$hasFine() && permissionService.hasAccess("note.set.fines.manual")) {
                notePresenter.addFineManual(rootStructure, note);
            }
        });

        // A note without an executor organization gets back the organization and contract captured
        // in onCreate.
        if (note.realmGet$executorOrganization() == null) {
            note.realmSet$executorOrganization(executorOrganization);
            note.realmSet$contractEntity(contractEntity);
        }

        // With a counterparty set, its id becomes the contract filter and matching contracts are
        // requested; setContracts handles the reply.
        if (note.realmGet$executorOrganization() != null && note.realmGet$executorOrganization().realmGet$id() != 0) {
            binding.subcontractorOrg.setText(note.realmGet$executorOrganization().realmGet$title());
            selectedCounterPartyId = note.realmGet$executorOrganization().realmGet$id();
            getContracts();
        }

        if (note.realmGet$date_deadline() != null) {
            binding.dateDeadline.setText(note.getFormattedDateDeadline());
        }

        // The contract title is shown only outside an organization session; in a session the
        // contract layout is hidden further down.
        if (session.getCurrentOrganizationId() == null && note.realmGet$contractEntity() != null) {
            binding.counterpartyContract.setText(note.realmGet$contractEntity().realmGet$title());
        }

        if (note.realmGet$number() != 0) {
            binding.number.setText(String.valueOf(note.realmGet$number()));
        }

        if (note.realmGet$executor() != null) {
            binding.executor.setText(String.valueOf(note.realmGet$executor().realmGet$fullname()));
            if (note.realmGet$executor().realmGet$organization() != null) {
                binding.executorOrg.setText(note.realmGet$executor().realmGet$organization());
            }
        }

        if (note.realmGet$generalContractor() != null && note.realmGet$generalContractor().realmGet$id() != 0) {
            binding.generalContractor.setText(note.realmGet$generalContractor().realmGet$title());
        }

        if (note.realmGet$generalContractorExecutor() != null && note.realmGet$generalContractorExecutor().realmGet$id() != 0) {
            binding.generalContractorExecutor.setText(note.realmGet$generalContractorExecutor().realmGet$fullname());
        }

        // A note without an author is attributed to the current user; the author organization
        // label is filled only in this case.
        if (note.realmGet$user() == null && user != null) {
            note.realmSet$user(StructureNoteUserFactory.create(user));
            if (note.realmGet$user().realmGet$organization() != null) {
                binding.authorOrg.setText(note.realmGet$user().realmGet$organization());
            }
        }

        binding.author.setText(String.valueOf(note.realmGet$user() != null ? note.realmGet$user().realmGet$fullname() : ""));
        if (note.realmGet$ntd() != null) {
            binding.ntd.setText(note.realmGet$ntd().realmGet$title());
        }

        if (note.realmGet$retention_count() != null && note.realmGet$retention_count() > 0) {
            binding.retentionCount.setText(String.valueOf(note.realmGet$retention_count()));
            binding.retentionCountView.setText(String.valueOf(note.realmGet$retention_count()));
        }

        // The status adapter depends on whether the note is a counterparty note. The
        // counterparty-selection branch builds it again when that changes.
        noteStatusesAdapter = new NoteStatusesAdapter(this, noteService.noteTypes(), noteService, note.isCounterparty());

        binding.states.setAdapter(noteStatusesAdapter);
        // A null state is shown as "open"; the note itself is not changed here.
        String state = note.realmGet$state() != null ? note.realmGet$state() : "open";
        binding.states.setSelection(noteService.getStatusSelected(state));
        // Applies a state change. Position 1 can require the user's own photo, and a counterparty
        // executor moving the note into "inwork" hides the accept panel.
        binding.states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isStatusSelected) {
                    // With note.executor.files.required, position 1 needs at least one attached
                    // file uploaded by the current user. Otherwise the spinner snaps back to the
                    // last accepted position and a toast explains why.
                    if (position == 1 && permissionService.hasAccess("note.executor.files.required")) {
                        long fileCount = note.realmGet$noteFiles().stream()
                                .filter(f -> f.realmGet$user().realmGet$id() == (user.realmGet$id()))
                                .count();
                        // Example: two files by other users and none by this user give a count of
                        // 0, so the change is rejected.
                        if (fileCount >= 1) {
                            note.setStateUpdate(noteService.setStatusSelected(position));
                            statesSpinnerPreviousPosition = position;

                            // A counterparty executor who starts work has in effect accepted the
                            // note, so the accept/reject panel goes away.
                            if (note.realmGet$state().equals("inwork") && user.realmGet$isCounterparty()) {
                                if (note.realmGet$executor() != null && note.realmGet$executor().realmGet$id() == user.realmGet$id()) {
                                    binding.acceptLayout.setVisibility(View.GONE);
                                }
                            }

                            // Only this branch sets hasNoteChangedState, which nothing else in
                            // this class reads.
                            hasNoteChangedState = true;
                            onSave();
                        } else {
                            binding.states.setSelection(statesSpinnerPreviousPosition);
                            StyleableToast.makeText(getApplicationContext(), getString(R.string.note_executor_require_image), Toast.LENGTH_LONG, R.style.toastDanger).show();
                        }
                    } else {
                        note.setStateUpdate(noteService.setStatusSelected(position));
                        statesSpinnerPreviousPosition = position;

                        if (note.realmGet$state().equals("inwork") && user.realmGet$isCounterparty()) {
                            if (note.realmGet$executor() != null && note.realmGet$executor().realmGet$id() == user.realmGet$id()) {
                                binding.acceptLayout.setVisibility(View.GONE);
                            }
                        }

                        onSave();
                    }
                }
                // Cleared after every callback, so the first one, made for the initial selection,
                // is the only one skipped.
                isStatusSelected = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The unit spinner is positioned by the stored unit's id used directly as a list index. An
        // id outside the list throws and falls back to position 0.
        final List<StructureNoteRetentionUnit> units = StructureNoteRetentionUnitFactory.getList();
        NoteRetentionUnitsAdapter retentionUnitsAdapter = new NoteRetentionUnitsAdapter(units);
        binding.retentionUnit.setAdapter(retentionUnitsAdapter);
        try {
            binding.retentionUnit.setSelection(note.realmGet$retention_unit() != null ? note.realmGet$retention_unit().realmGet$id() : 0);
        } catch (Exception e) {
            binding.retentionUnit.setSelection(0);
        }

        binding.retentionUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen position indexes the same list the adapter shows, so the unit object
                // saved is the one displayed.
                if (!isRetentionUnitSelected) {
                    note.setRetentionUnitUpdate(units.get(position));
                    onSave();
                }
                isRetentionUnitSelected = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Status id to position: null or -1 is 0, 0 is 1, any other value is 2. Position 1 also
        // locks the state spinner.
        final List<String> items = StructureNoteRetentionStatusFactory.getList();
        NoteRetentionStatusesAdapter retentionStatusesAdapter = new NoteRetentionStatusesAdapter(items);
        binding.retentionStatus.setAdapter(retentionStatusesAdapter);
        if (note.realmGet$retention_status_id() != null && note.realmGet$retention_status_id() != -1) {
            if (note.realmGet$retention_status_id() == 0) {
                binding.retentionStatus.setSelection(1);
                binding.states.setEnabled(false);
            } else {
                binding.retentionStatus.setSelection(2);
            }
        } else {
            binding.retentionStatus.setSelection(0);
        }

        binding.retentionStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reverse mapping: 0 sets null, 1 sets 0, 2 sets 1. onSave then stores null as -1.
                // Positions 0 and 2 leave the state spinner enabled.
                if (!isRetentionStatusSelected) {
                    if (position == 0) {
                        note.setRetentionStatusIdUpdate(null);
                        binding.states.setEnabled(true);
                    } else if (position == 1) {
                        note.setRetentionStatusIdUpdate(0);
                        binding.states.setEnabled(false);
                    } else {
                        note.setRetentionStatusIdUpdate(1);
                        binding.states.setEnabled(false);
                        binding.states.setEnabled(true);
                    }
                    onSave();
                }
                isRetentionStatusSelected = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only the first ITEMS_LIMIT comments are listed. Having any comment switches the
        // placeholder for the "show all" button.
        List<StructureNoteComment> shortCommentsList = noteService.getCommentsLimit(note.realmGet$noteComments(), ITEMS_LIMIT);
        commentsAdapter = new NotesCommentsAdapter(context, shortCommentsList);
        binding.commentsList.setAdapter(commentsAdapter);
        if (!shortCommentsList.isEmpty()) {
            binding.btnShowComments.setVisibility(View.VISIBLE);
            binding.noComments.setVisibility(View.GONE);
        } else {
            binding.btnShowComments.setVisibility(View.GONE);
            binding.noComments.setVisibility(View.VISIBLE);
        }

        // Sorted by descending id so the newest uploads come first. Sort failures are ignored and
        // keep the existing order.
        if (note.realmGet$noteFiles() != null) {
            try {
                note.realmGet$noteFiles().sort((l1, l2) -> Long.compare(l2.getId(), l1.getId()));
            } catch (Exception ignore) {
            }
        }

        List<StructureNoteFile> shortFilesList = noteService.getFilesLimit(note.realmGet$noteFiles(), ITEMS_LIMIT);
        // In the main pane the files adapter gets no remove rights. Elsewhere canRemoveFile and
        // application.delete decide them.
        if (isMainPane) {
            filesAdapter = new NotesFilesAdapter(this, shortFilesList, fileService, this, false, user.realmGet$id(), false);
        } else {
            filesAdapter = new NotesFilesAdapter(this, shortFilesList, fileService, this, canRemoveFile(), user.realmGet$id(), permissionService.hasAccess("application.delete"));
        }
        binding.filesList.setAdapter(filesAdapter);
        if (!shortFilesList.isEmpty()) {
            binding.btnShowFiles.setVisibility(View.VISIBLE);
            binding.noFiles.setVisibility(View.GONE);
        } else {
            binding.btnShowFiles.setVisibility(View.GONE);
            binding.noFiles.setVisibility(View.VISIBLE);
        }

        // The first dictionary's id becomes the contract filter used by getContracts.
        dictionariesAdapter = new NotesDictionariesAdapter(context, note.realmGet$noteDictionaries());
        binding.dictionariesList.setAdapter(dictionariesAdapter);
        if (note.realmGet$noteDictionaries() != null) {
            if (!note.realmGet$noteDictionaries().isEmpty()) {
                selectedDictionaryId = note.realmGet$noteDictionaries().get(0).realmGet$id();
            }
        }

        auditsAdapter = new NotesAuditsAdapter(context, note.realmGet$noteAudits());
        binding.auditsList.setAdapter(auditsAdapter);

        historyAdapter = new NotesHistoryAdapter(context, noteHistoryEntities);
        binding.historyList.setAdapter(historyAdapter);

        // Attached through a helper so the dictionary click can be removed while a work type is
        // set and put back when it is cleared.
        setClickSelectDictionary();

        binding.selectExecutor.setOnClickListener(v -> selectExecutorClick());
        // Work types depend on a category, so the picker opens only when the note has a dictionary
        // entry and uses the first entry's id.
        binding.selectWorkType.setOnClickListener(v -> {
            if (note.realmGet$noteDictionaries() != null && !note.realmGet$noteDictionaries().isEmpty()) {
                SelectWorkType.newInstance(this, note.realmGet$noteDictionaries().get(0).realmGet$id(), WORK_TYPE_REQUEST_CODE, 2);
            } else {
                StyleableToast.makeText(getApplicationContext(), getString(R.string.note_dictionary_empty), Toast.LENGTH_LONG, R.style.toastDanger).show();
            }

        });
        // Clearing the work type removes both the entity and its id, hides the label, and makes
        // the dictionary selectable again.
        binding.deleteWorkTypeCross.setOnClickListener(v -> {
            note.setWorkTypeUpdate(null);
            note.realmSet$work_type_id(null);
            binding.workTypeValue.setVisibility(View.GONE);
            binding.deleteWorkTypeCross.setVisibility(View.GONE);
            binding.workTypeValue.setText(null);
            setClickSelectDictionary();

            onSave();
        });
        // The auditors picker receives every auditor of the structure plus the current selection,
        // and opens only if the structure has auditors.
        binding.selectAudit.setOnClickListener(v -> {
            if (rootStructure.realmGet$auditors().size() > 0) {
                Intent intent = new Intent(this, AuditorsActivity.class);
                intent.putParcelableArrayListExtra("auditors", new ArrayList<>(rootStructure.getAuditors()));
                if (note.realmGet$noteAudits() != null)
                    intent.putParcelableArrayListExtra("selectedAuditors", new ArrayList<>(note.getNoteAudits()));
                startActivityForResult(intent, AUDITORS_REQUEST_CODE);
            }
        });
        // The Ntd tree is handed over through the NtdCache singleton, with only its id in the
        // intent. The NTD_REQUEST_CODE branch reads the choice back from the same cache.
        binding.selectNtd.setOnClickListener(v -> {
            if (ntdData != null) {
                NtdCache.INSTANCE.put(ntdData);
                Intent intent = new Intent(this, ru.zaltelin.cds.activities.note.NtdActivity.class);
                intent.putExtra("ntdId", ntdData.id);
                startActivityForResult(intent, NTD_REQUEST_CODE);
            }
        });
        // Opens only when the user may assign executors and the organization list has loaded. The
        // list goes over as JSON.
        binding.selectGeneralContractor.setOnClickListener(view -> {
            if (isCanEditExecutor() && !organizationEntities.isEmpty()) {
                Intent intent = new Intent(this, NoteSelectGeneralContractorActivity.class);

                if (note.realmGet$generalContractor() != null) {
                    intent.putExtra("selectedOrganizationId", note.realmGet$generalContractor().realmGet$id());
                }

                intent.putExtra("organizationsJson", new Gson().toJson(organizationEntities));

                startActivityForResult(intent, GENERAL_CONTRACTOR_CODE);
            }
        });
        binding.selectGeneralContractorExecutorPencil.setOnClickListener(this::eventClickGeneralContractorExecutor);
        // Needs note.counterparty.edit and a loaded counterparty list. The current organization is
        // passed so the picker can mark it.
        binding.selectSubcontractorOrganization.setOnClickListener(view -> {
            if (!permissionService.hasAccess("note.counterparty.edit")) {
                StyleableToast.makeText(getApplicationContext(), getString(R.string.no_permissions_action), Toast.LENGTH_LONG, R.style.toastDanger).show();
                return;
            }
            if (counterpartyOrganizationEntities.size() > 0) {
                Intent intent = new Intent(this, CounterpartiesActivity.class);
                intent.putExtra("counterparties", (ArrayList) counterpartyOrganizationEntities);
                intent.putExtra("selectedCounterparty", Parcels.wrap(StructureNoteExecutorOrganizationEntity.class, note.realmGet$executorOrganization()));
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, COUNTERPARTIES_REQUEST_CODE);
            }
        });
        // Contracts can be chosen only after a counterparty is set and contracts for it have
        // loaded. The picker gets the dictionary, counterparty and structure ids as filters.
        binding.selectCounterpartyContract.setOnClickListener(view -> {
            if (!permissionService.hasAccess("note.counterparty.edit")) {
                StyleableToast.makeText(getApplicationContext(), getString(R.string.no_permissions_action), Toast.LENGTH_LONG, R.style.toastDanger).show();
                return;
            }
            if (note.realmGet$executorOrganization() != null && !contractEntities.isEmpty()) {
                Intent intent = new Intent(this, ContractsActivity.class);
                intent.putExtra("selectedDictionaryId", selectedDictionaryId);
                intent.putExtra("selectedCounterPartyId", selectedCounterPartyId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("structureId", note.realmGet$structure_id());
                startActivityForResult(intent, CONTRACTS_REQUEST_CODE);
            }
        });
        // Enter/Done and focus loss on the text fields both go through changeField, so a save is
        // sent only when the trimmed value differs from the note.
        binding.title.setOnEditorActionListener(this::onEditorAction);
        binding.text.setOnEditorActionListener(this::onEditorAction);
        binding.retentionCount.setOnEditorActionListener(this::onEditorAction);
        binding.indexEditText.setOnEditorActionListener(this::onEditorAction);
        binding.inspectionNumberEditText.setOnEditorActionListener(this::onEditorAction);
        binding.locationEditText.setOnEditorActionListener(this::onEditorAction);
        binding.correctiveText.setOnEditorActionListener(this::onEditorAction);
        binding.title.setOnFocusChangeListener(this::onFocusChangeAction);
        binding.text.setOnFocusChangeListener(this::onFocusChangeAction);
        binding.retentionCount.setOnFocusChangeListener(this::onFocusChangeAction);
        binding.indexEditText.setOnFocusChangeListener(this::onFocusChangeAction);
        binding.inspectionNumberEditText.setOnFocusChangeListener(this::onFocusChangeAction);
        binding.locationEditText.setOnFocusChangeListener(this::onFocusChangeAction);
        binding.correctiveText.setOnFocusChangeListener(this::onFocusChangeAction);
        // An emptied title field brings up the recent-titles popup. Typing any character dismisses
        // it.
        binding.title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Posted to the title layout so the popup is anchored after the layout has a
                // position.
                if (charSequence.length() == 0) {
                    binding.titleLayout.post(() -> showPopupNoteTitles());
                } else {
                    if (popupNoteTitles != null) {
                        popupNoteTitles.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The deadline title and value open the same picker. The value view is passed in both
        // cases so it gets the new text.
        binding.dateDeadlineTitle.setOnClickListener(v -> openDatePicker(binding.dateDeadline));
        binding.dateDeadline.setOnClickListener(this::openDatePicker);
        binding.addComment.setOnClickListener(v -> addNoteComment());
        // Explicit save buttons store the trimmed text directly, even when it equals the current
        // value.
        binding.indexSave.setOnClickListener(v -> {
            note.setInspectionIndexUpdate(binding.indexEditText.getText().toString().trim());
            onSave();
        });
        binding.inspectionNumberSave.setOnClickListener(v -> {
            note.setInspectionNumberUpdate(binding.inspectionNumberEditText.getText().toString().trim());
            onSave();
        });
        binding.locationSave.setOnClickListener(v -> {
            note.setInspectionLocationUpdate(binding.locationEditText.getText().toString().trim());
            onSave();
        });
        binding.titleSave.setOnClickListener(v -> {
            note.setTitleUpdate(binding.title.getText().toString().trim());
            onSave();
        });
        binding.textSave.setOnClickListener(v -> {
            note.setDescriptionUpdate(binding.text.getText().toString().trim());
            onSave();
        });
        binding.correctiveSave.setOnClickListener(v -> {
            // Without note.change.corrective.action the text is not stored, but onSave still runs.
            if (permissionService.hasAccess("note.change.corrective.action")) {
                note.setCorrectiveActionUpdate(binding.correctiveText.getText().toString().trim());
            }
            onSave();
        });
        binding.retentionCountSave.setOnClickListener(v -> {
            String retentionCount = binding.retentionCount.getText().toString().trim();
            // An empty field stores 0.
            note.setRetentionCountUpdate(retentionCount.isEmpty() ? 0 : Float.parseFloat(retentionCount));
            onSave();
        });
        binding.counterpartyContractTitleSave.setOnClickListener(v -> {
            String counterpartyContractTitle = binding.counterpartyContractTitle.getText().toString().trim();
            note.setContractTextUpdate(counterpartyContractTitle);
            onSave();
        });
        // The work type shows as "code title" when a code exists, else as the title alone. While
        // it is set, the dictionary click is removed so the category cannot change under it.
        if (note.getWorkTypeEntity() != null && note.getWorkTypeEntity().getId() != 0) {
            String workValue = note.getWorkTypeEntity().getCode() != null ? note.getWorkTypeEntity().getCode() + " " + note.getWorkTypeEntity().getTitle() : note.getWorkTypeEntity().getTitle();
            binding.workTypeValue.setText(workValue);
            binding.workTypeValue.setVisibility(View.VISIBLE);
            binding.deleteWorkTypeCross.setVisibility(View.VISIBLE);
            binding.selectDictionary.setOnClickListener(null);
        } else {
            binding.deleteWorkTypeCross.setVisibility(View.GONE);
        }
        // Errors from building the file-picker intent are reported through onFailed with the stack
        // trace.
        binding.uploadButton.setOnClickListener(v -> {
            try {
                chooseFile();
            } catch (Exception ex) {
                onFailed(Log.getStackTraceString(ex));
            }
        });
        binding.cameraButton.setOnClickListener(v -> captureImageV3());
        binding.remove.setOnClickListener(v -> removeNote());
        binding.createSheet.setOnClickListener(v -> createSheet());

        // The main pane hides the organization, contract and executor edit controls.
        if (isMainPane) {
            binding.selectSubcontractorOrganization.setVisibility(View.GONE);
            binding.selectCounterpartyContract.setVisibility(View.GONE);
            binding.selectExecutorPencil.setVisibility(View.GONE);
        }

        // In an organization session the retention status and contract picker are hidden. Outside
        // one, the editable contract text is hidden.
        if (session.getCurrentOrganizationId() != null) {
            binding.retentionStatusLayout.setVisibility(View.GONE);
            binding.selectCounterpartyContract.setVisibility(View.GONE);
            binding.counterpartyContract.setVisibility(View.GONE);
        } else {
            binding.counterpartyEditContractLayout.setVisibility(View.GONE);
        }

        // The isNovosel setting removes the work type, retention, inspection and counterparty
        // contract sections and restyles the retention status header.
        if (systemSettingsService.isNovosel()) {
            // удаление ненужного функционала
            binding.counterpartyContractLayout.setVisibility(View.GONE);
            binding.selectWorkType.setVisibility(View.GONE);
            binding.workTypeValue.setVisibility(View.GONE);

            binding.retentionStatusLayout.setVisibility(View.GONE);
            binding.qualityControlTitle.setVisibility(View.GONE);
            binding.indexLayoutTitle.setVisibility(View.GONE);
            binding.indexLayout.setVisibility(View.GONE);
            binding.inspectionNumberLayoutTitle.setVisibility(View.GONE);
            binding.inspectionNumberLayout.setVisibility(View.GONE);
            binding.locationLayoutTitle.setVisibility(View.GONE);
            binding.locationLayout.setVisibility(View.GONE);

            binding.createSheet.setVisibility(View.GONE);
            binding.createSheetDelimetr.setVisibility(View.GONE);

            binding.retentionCountLayout.setVisibility(View.GONE);
            binding.retentionUnitLayout.setVisibility(View.GONE);
            binding.retentionUnitLayout.setVisibility(View.GONE);
            binding.retentionTitle.setVisibility(View.GONE);

            binding.retentionStatusTitle.setTextColor(getColor(R.color.colorTextGray));
            binding.retentionStatusTitle.setTextSize(22f);
            binding.retentionStatusTitle.setText(R.string.note_retention_status_up_case);
        } else {
            // General contractor fields exist only for the isNovosel setting.
            binding.generalContractorLayout.setVisibility(View.GONE);
            binding.generalContractorExecutorLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The inspection sheet opens only for quality-control notes (isQualityControl 1) with an index
     * or inspection number typed. Its result creates the sheet in onActivityResult.
     */
    private void createSheet() {
        if (note.realmGet$isQualityControl() == 1 && (!binding.indexEditText.getText().toString().isEmpty() ||
                !binding.inspectionNumberEditText.getText().toString().isEmpty())) {
            Intent intent = new Intent(context, InspectionSheetActivity.class);
            intent.putExtra("currentIndex", note.realmGet$inspection_index());
            intent.putExtra("currentInspectionNumber", note.realmGet$inspection_number());
            intent.putExtra("structureId", note.realmGet$structure_id());
            intent.putExtra("projectId", projectId);
            intent.putExtra("noteId", note.realmGet$id());
            startActivityForResult(intent, INSPECTION_REQUEST_CODE);
        }
    }

    /**
     * Opens the dictionary picker once dictionaries have loaded, passing the full list as JSON and
     * the current first selection.
     */
    private void setClickSelectDictionary() {
        binding.selectDictionary.setOnClickListener(view -> {
            if (dictionaryEntity != null) {
                Intent intent = new Intent(context, ru.zaltelin.cds.activities.note.DictionaryActivity.class);

                // The selected id is sent only when the note already has a dictionary entry.
                if (!note.realmGet$noteDictionaries().isEmpty()) {
                    intent.putExtra("selectedDictionaryId", Objects.requireNonNull(note.realmGet$noteDictionaries().first()).realmGet$id());
                }

                intent.putExtra("dictionaryJson", new Gson().toJson(dictionaryEntity));

                startActivityForResult(intent, DICTIONARY_REQUEST_CODE);
            }
        });
    }

    // </editor-fold>

    private void selectExecutorClick() {
        // With note.files.required, an executor can be picked only after an image is attached to
        // the note.
        if (permissionService.hasAccess("note.files.required")) {
            if (filesAdapter.hasImages()) {
                setSelectExecutor();
            } else {
                StyleableToast.makeText(getApplicationContext(), getString(R.string.note_image_required), R.style.toastDanger).show();
            }
        } else {
            setSelectExecutor();
        }
    }

    /**
     * Chooses whether the user may open the executor picker. Nothing happens when the structure
     * has no executors.
     */
    private void setSelectExecutor() {
        if (rootStructure.realmGet$executors().size() > 0) {
            // Without a counterparty organization, openExecutor does the permission check itself.
            if (note.realmGet$executorOrganization() == null || note.realmGet$executorOrganization().realmGet$id() == 0) {
                openExecutor();
            } else {
                // A user who is already the executor needs both note.counterparty.edit and the
                // own-executor permission to reassign.
                if (note.hasExecutor() && note.realmGet$executor().realmGet$id() == user.realmGet$id()) {
                    if (permissionService.hasAccess("note.counterparty.edit") && permissionService.hasAccess("note.appoint.executor.own.executor")) {
                        openExecutor();
                    } else {
                        StyleableToast.makeText(getApplicationContext(), getString(R.string.no_permissions_action), Toast.LENGTH_LONG, R.style.toastDanger).show();
                    }
                } else {
                    // When the user is not the executor, note.counterparty.edit lets the picker
                    // open; without it a permission toast is shown.
                    if (!permissionService.hasAccess("note.counterparty.edit")) {
                        if (note.hasExecutor() && note.realmGet$executor().realmGet$id() == user.realmGet$id() && permissionService
                                .hasAccess("note.appoint.executor.own.executor")) {
                            openExecutor();
                        } else {
                            StyleableToast.makeText(getApplicationContext(), getString(R.string.no_permissions_action), Toast.LENGTH_LONG, R.style.toastDanger).show();
                        }
                    } else {
                        openExecutor();
                    }
                }
            }
        }
    }

    /**
     * Needs assignment rights, a general contractor on the note, and loaded users for it. The
     * current pick is passed so the picker can mark it.
     */
    private void eventClickGeneralContractorExecutor(View view) {
        if (isCanEditExecutor() && note.realmGet$generalContractor() != null && !organizationUserEntities.isEmpty()) {
            Intent intent = new Intent(this, NoteSelectGeneralContractorExecutorActivity.class);

            if (note.realmGet$generalContractorExecutor() != null) {
                intent.putExtra("selectedOrganizationUserId", note.realmGet$generalContractorExecutor().realmGet$id());
            }

            intent.putExtra("organizationUsersJson", new Gson().toJson(organizationUserEntities));

            startActivityForResult(intent, GENERAL_CONTRACTOR_EXECUTER_CODE);
        }
    }

    /**
     * True for any of three grants: the general appoint permission; being the author with
     * appoint.executor.own; or being the current executor with appoint.executor.own.executor. The
     * && terms bind tighter than the || terms.
     */
    private boolean isCanEditExecutor() {
        return permissionService.hasAccess("note.appoint.executor") ||
                note.realmGet$user().realmGet$id() == user.realmGet$id()
                        && permissionService.hasAccess("note.appoint.executor.own") ||
                note.hasExecutor()
                        && note.realmGet$executor().realmGet$id() == user.realmGet$id()
                        && permissionService.hasAccess("note.appoint.executor.own.executor");
    }

    /**
     * With a counterparty organization, the picker lists that organization's executors as loaded
     * by getExecutors. Otherwise it lists the structure's own executors after a permission check.
     */
    private void openExecutor() {
        Intent intent = new Intent(context, ExecutorsActivity.class);
        if (note.realmGet$executorOrganization() != null &&
                note.realmGet$executorOrganization().realmGet$id() != 0) {
            intent.putParcelableArrayListExtra("executors", (ArrayList) counterpartyExecutors);
        } else {
            // The result is also stored in canEditExecutor; the method returns early with a toast
            // when it is false.
            canEditExecutor = isCanEditExecutor();

            if (!canEditExecutor) {
                StyleableToast.makeText(getApplicationContext(), getString(R.string.no_permissions_action), Toast.LENGTH_LONG, R.style.toastDanger).show();
                return;
            }

            // A copy is filtered so the structure's list is left as it is. Executors whose
            // counterpartyType is "counterparty" are dropped.
            ArrayList<StructureExecutor> forered = new ArrayList<>(rootStructure.getExecutors());
            forered.removeIf(e -> e.realmGet$counterpartyType().equals("counterparty"));
            intent.putParcelableArrayListExtra("executors", (ArrayList) forered);
        }
        startActivityForResult(intent, EXECUTOR_REQUEST_CODE);
    }

    /**
     * Editor action handler for the text fields; it also closes the titles popup.
     */
    public boolean onEditorAction(View view, int actionId, KeyEvent keyEvent) {
        if (popupNoteTitles != null) popupNoteTitles.dismiss();
        // Only Enter or IME Done saves. Returning onSave's result, which is true, consumes the
        // action; any other action returns false for default handling.
        if (((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))) {
            if (changeField(view, ((EditText) view).getText().toString().trim()))
                return onSave();
        }
        return false;
    }

    /**
     * Gaining focus on an empty title shows the recent-titles popup. Losing focus saves a changed
     * value and closes the popup.
     */
    public void onFocusChangeAction(View view, boolean focus) {
        String text = ((EditText) view).getText().toString().trim();
        if (focus) {
            if (view == binding.title && text.equals("")) {
                binding.titleLayout.post(this::showPopupNoteTitles);
            }
        } else {
            if (changeField(view, text))
                onSave();
            if (popupNoteTitles != null) popupNoteTitles.dismiss();
        }
    }

    /**
     * Central save. It normalizes retention fields, writes the note into the local structure, then
     * sends it to the API or, offline, queues a create_note or update_note request. Always returns
     * true.
     */
    public boolean onSave() {
        // Retention status position 1 clears the deadline on both the note and the screen before
        // saving.
        int statusSelectedPosition = binding.retentionStatus.getSelectedItemPosition();
        if (statusSelectedPosition == 1) {
            this.note.setDateDeadlineUpdate(null);
            this.binding.dateDeadline.setText("");
        }
        // A null retention status is stored as -1. draw treats -1 like null and shows position 0.
        if (this.note.realmGet$retention_status_id() == null) {
            note.setRetentionStatusIdUpdate(-1);
        }
        // The local write comes first, so the edit is kept whether the network call or the
        // queueing happens next.
        notePresenter.saveNoteLocal(rootStructure, note, currentStructurePath);
        ViewHelper.closeKeyboard(this);
        if (isConnected) {
            notePresenter.updateNoteApi(note);
        } else {
            String method = "update_note";
            String url;

            // Offline URL choice. An id of 0 means the note is not on the server yet, so a create
            // URL is used (the document variant when a document id is set) with method
            // create_note. Otherwise the note's own URL is used with update_note.
            if (note.realmGet$id() != 0 && (hasNoteReplacedDocument || hasNoteReplacedPoints || hasNoteChangedExecutor)) {
                url = ApiUrls.generate("project/{0}/project-structure/{1}/note/{2}", projectId, note.realmGet$structure_id(), note.realmGet$id());
            } else if (note.realmGet$id() == 0) {
                if (note.realmGet$document_id() != 0) {
                    url = ApiUrls.generate("project/{0}/project-structure/{1}/project-document/{2}/note", projectId, note.realmGet$structure_id(), note.realmGet$document_id());
                } else {
                    url = ApiUrls.generate("project/{0}/project-structure/{1}/note", projectId, note.realmGet$structure_id());
                }
                method = "create_note";
            } else {
                url = ApiUrls.generate("project/{0}/project-structure/{1}/note/{2}", projectId, note.realmGet$structure_id(), note.realmGet$id());
            }

            // Queued requests carry the current project user's isQualityControl value, when a
            // current project is known.
            if (((MainApplication) this.getApplication()).getCurrentProjectEntity() != null) {
                int val = ((MainApplication) this.getApplication()).getCurrentProjectEntity().currentUser.isQualityControl;
                note.realmSet$isQualityControl(val);
            }

            // The queue entry is keyed by note number and UUID so later entries for the same note
            // can be matched.
            requestQueuePresenter.addData(RequestQueueFactory.create(note.realmGet$number(), note.getUuid(context), method, url, note));
        } return true;
    }

    @Override
    public void getDictionary() {
        if (note.realmGet$contractEntity() != null && note.realmGet$contractEntity().realmGet$dictionaryIds() != null) {
            dictionaryPresenter.getDictionaryLocalByIds(new ArrayList<>(note.realmGet$contractEntity().realmGet$dictionaryIds()));
        } else {
            dictionaryPresenter.getDictionaryLocal();
        }
    }

    @Override
    public void getNtd() {
        notePresenter.getNtdLocal();
    }

    @Override
    public void getHistory() {
        // History is fetched only online and only for notes the server knows, meaning id not 0.
        if (!isConnected) return;

        if (note == null || note.realmGet$id() == 0) return;

        noteHistoryPresenter.getNoteHistory(note.realmGet$id());
    }

    @Override
    public void setDictionary(List<DictionaryEntity> data) {
        dictionaryEntity = data;
    }

    @Override
    public void setNtd(NtdEntity ntdEntity) {
        ntdData = ntdService.parseChildren(ntdEntity.data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == OK) {
            switch (requestCode) {
                case DICTIONARY_REQUEST_CODE:
                    Gson gson = new Gson();
                    // The picker returns a single JSON object. A null selection gives an empty
                    // list, which clears the note's dictionaries.
                    DictionaryEntity selectDictionaryEntity = gson.fromJson(intent.getStringExtra("selectedOption"), DictionaryEntity.class);
                    List<DictionaryEntity> selectDictionaryEntities = new ArrayList<>();

                    if (selectDictionaryEntity != null) selectDictionaryEntities.add(selectDictionaryEntity);

                    changeSelectNoteDictionary(selectDictionaryEntities);
                    break;

                case AUDITORS_REQUEST_CODE:
                    ArrayList auditors = intent.getParcelableArrayListExtra("selectedAuditors");
                    List<StructureNoteAudit> selectedAuditors = StructureNoteAuditFactory.auditorsToStructureData(auditors);
                    // An empty selection removes the audits. Otherwise the existing RealmList is
                    // refilled and the "audits" field is marked changed for the update.
                    if (!auditors.isEmpty()) {
                        if (note.realmGet$noteAudits() == null) {
                            note.setNoteAuditsUpdate(new RealmList<>());
                        }
                        note.realmGet$noteAudits().clear();
                        note.realmGet$noteAudits().addAll(selectedAuditors);

                        note.addChangedFields("audits");
                    } else {
                        note.setNoteAuditsUpdate(null);
                    }

                    auditsAdapter.update(selectedAuditors);

                    onSave();
                    break;

                case EXECUTOR_REQUEST_CODE:
                    // A new executor sets hasNoteChangedExecutor, which selects the update URL for
                    // offline saves.
                    StructureExecutor executor = Parcels.unwrap(intent.getParcelableExtra("selectedExecutor"));

                    if (executor != null) {
                        note.setExecutorUpdate(StructureNoteExecutorFactory.executorToStructureData(executor));
                        binding.executor.setText(note.realmGet$executor().realmGet$fullname());
                        if (note.realmGet$executor().realmGet$organization() != null) {
                            binding.executorOrg.setText(note.realmGet$executor().realmGet$organization());
                        }

                        hasNoteChangedExecutor = true;
                        onSave();
                        // The status adapter reloads its permissions because the options depend on
                        // whether the note is a counterparty note.
                        noteStatusesAdapter.reloadPermissions(note.isCounterparty());
                    }
                    break;
                case DELETE_FILE_REQUEST_CODE:
                    if (intent != null) {
                        // The files screen returns the updated note and the files it deleted.
                        // Queued uploads for those files are dropped before the file list is taken
                        // over.
                        StructureNote structureNote = Parcels.unwrap(intent.getParcelableExtra("newNote"));
                        @SuppressWarnings("unchecked")
                        ArrayList<StructureNoteFile> files = (ArrayList<StructureNoteFile>) intent.getSerializableExtra("deletedNotes");

                        deleteFileFromRequestQueue(files);
                        note.realmSet$noteFiles(structureNote.realmGet$noteFiles());

                        List<StructureNoteFile> shortFilesList = noteService.getFilesLimit(note.realmGet$noteFiles(), ITEMS_LIMIT);
                        filesAdapter.update(shortFilesList);
                    }
                    break;

                case NTD_REQUEST_CODE:
                    // The cache is cleared right after reading, so a later visit starts without a
                    // stale choice.
                    Ntd selectedNtd = NtdCache.INSTANCE.getSelectedNtd();
                    NtdCache.INSTANCE.clear();
                    if (selectedNtd != null) {
                        note.setNtdUpdate(StructureNoteNtdFactory.ntdToStructureData(selectedNtd));
                        // Picking an NTD also sets the title from it, and fills the description
                        // when the NTD has one.
                        note.setTitleUpdate(note.realmGet$ntd().realmGet$title());

                        binding.ntd.setText(note.realmGet$ntd().realmGet$title());
                        binding.title.setText(note.realmGet$ntd().realmGet$title());

                        if (note.realmGet$ntd().realmGet$description() != null) {
                            note.setDescriptionUpdate(note.realmGet$ntd().realmGet$description());
                            binding.text.setText(note.realmGet$ntd().realmGet$description());
                        }

                        // Corrective action and critical flag are copied from the NTD only when
                        // the user holds the matching permissions.
                        if (permissionService.hasAccess("note.change.corrective.action") && note.realmGet$ntd().realmGet$correctiveAction() != null) {
                            note.setCorrectiveActionUpdate(note.realmGet$ntd().realmGet$correctiveAction());
                            binding.correctiveText.setEnabled(true);
                            binding.correctiveText.setText(note.realmGet$ntd().realmGet$correctiveAction());
                        }

                        if (permissionService.hasAccess("note.set.critical")) {
                            note.setCriticalUpdate(note.realmGet$ntd().realmGet$isCritical());
                            binding.isCritical.setChecked(note.realmGet$ntd().realmGet$isCritical());
                            if (note.realmGet$isCritical()) binding.deleteCritical.setVisibility(View.VISIBLE);
                        }

                        onSave();
                    }
                    break;
                case TAKE_PHOTO_RESULT:
                    try {
                        // Result of the system camera app from captureImageV2. The screen size
                        // drives calculateInSampleSize, so the copy inserted into the gallery is
                        // downsampled.
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.outWidth = metrics.widthPixels;
                        options.outHeight = metrics.heightPixels;
                        options.inSampleSize = calculateInSampleSize(options, 50, 50);

                        // captureImageFile was set by createFileForPhoto before the camera
                        // started. Without it the photo cannot be found and an error toast is
                        // shown.
                        if (captureImageFile != null) {
                            MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(captureImageFile, options), getString(R.string.file_dialog_new_picture) + "_" +
                                    System.currentTimeMillis(), getString(R.string.file_dialog_from_camera));
                            captureImageUri = Uri.fromFile(new File(captureImageFile));

                            byte[] byteFile = FileHelper.fileToByteArray(context, captureImageUri);
                            String filename = FileHelper.getFilenameFromUri(context, captureImageUri);

                            // Cleared before upload so a later result cannot reuse this file.
                            captureImageUri = null;
                            captureImageFile = null;

                            addNoteFile(byteFile, filename);
                        } else {
                            StyleableToast.makeText(getApplicationContext(), getString(R.string.photo_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
                        }

                    } catch (Throwable e) {
                        // On any failure the error is reported and the CameraX preview opens again
                        // so the user can retry.
                        onFailed(e.getLocalizedMessage());
                        startCamera();
                        e.printStackTrace();
                    }
                    break;

                case CHOOSE_GALLERY_RESULT:
                case CHOOSE_FILE_RESULT:
                    if (intent != null) {
                        try {
                            // Clip data means several items were picked. They are read off the UI
                            // thread because each one is copied and saved.
                            if (intent.getClipData() != null) {
                                imagesUriArrayList = new ArrayList<>();
                                imagesUriArrayList.clear();
                                // Only a warning; the loop below still takes the first 50 items.
                                if(intent.getClipData().getItemCount() > 50){
                                    StyleableToast.makeText(getApplicationContext(), getResources().getString(R.string.max_attachments), Toast.LENGTH_LONG, R.style.toastDanger).show();
                                }
                                new Thread(() -> {
                                    // Also stops once the activity is finishing or destroyed, so
                                    // the worker does not keep writing files for a closed screen.
                                    for(int i=0; i < intent.getClipData().getItemCount() && !this.isFinishing() && !this.isDestroyed(); i++) {
                                        if(imagesUriArrayList.size() < 50) {
                                            Uri uri = intent.getClipData().getItemAt(i).getUri();
                                            imagesUriArrayList.add(uri);

                                            // Each Uri becomes a local file. galleryFilePath is
                                            // updated per item for addNoteFileSuccess.
                                            Pair<File, FileHelper.FileType> result = FileHelper.getFilePath(uri, this);
                                            galleryFilePath = result.first.getPath();

                                            // Only images are accepted. A non-image or unreadable
                                            // item reports an error and ends processing of the
                                            // remaining items.
                                            if (result.second == FileHelper.FileType.IMAGE) {
                                                byte[] byteFile = FileHelper.fileToByteArray(context, result.first);
                                                if(byteFile == null) {
                                                    runOnUiThread(() -> onFailed(getString(R.string.error)));
                                                    return;
                                                } else addNoteFile(byteFile, result.first.getName());
                                            } else {
                                                if(!this.isFinishing() && !this.isDestroyed())
                                                    runOnUiThread(() -> onFailed(getString(R.string.error_select_file)));
                                                return;
                                            }
                                        }
                                    }
                                }).start();
                            } else {
                                // A single pick is handled on the UI thread with the same
                                // image-only rule.
                                Pair<File, FileHelper.FileType> result = FileHelper.getFilePath(intent.getData(), this);
                                galleryFilePath = result.first.getPath();

                                if (result.second == FileHelper.FileType.IMAGE) {
                                    byte[] byteFile = FileHelper.fileToByteArray(context, Uri.fromFile(result.first));
                                    if(byteFile == null) {
                                        onFailed(getString(R.string.error));
                                        return;
                                    } else addNoteFile(byteFile, result.first.getName());
                                } else {
                                    onFailed(getString(R.string.error_select_file));
                                }
                            }
                        } catch (Exception ex) {
                            onFailed(ex.getLocalizedMessage());
                            ex.printStackTrace();
                        }
                    }
                    break;
                case WORK_TYPE_REQUEST_CODE:
                    // The work type is stored with the picked id and title and a 0 third argument,
                    // then checked against the current structure by commonNotesPresenter.
                    WorkType workType = (WorkType) intent.getSerializableExtra(SelectWorkType.ARG_RESULT_WORK_TYPE);
                    note.setWorkTypeUpdate(new WorkTypeEntity(workType.getId(), workType.getTitle(), 0));
                    commonNotesPresenter.checkSelectWorkType(note.getWorkTypeEntity(), currentStructure);
                    binding.workTypeValue.setText(workType.getTitle());
                    binding.workTypeValue.setVisibility(View.VISIBLE);
                    binding.deleteWorkTypeCross.setVisibility(View.VISIBLE);
                    onSave();
                    // Run after onSave, so the dictionary stays locked while a work type is set,
                    // as in draw.
                    binding.selectDictionary.setOnClickListener(null);
                    break;
                case COUNTERPARTIES_REQUEST_CODE:
                    try {
                        // A new counterparty clears contract and executor, since both belong to
                        // the previous organization.
                        CounterpartyEntity counterparty = (CounterpartyEntity) intent.getSerializableExtra("selectedCounterparty");
                        note.setContractEntityUpdate(null);
                        binding.counterpartyContract.setText("");
                        note.setExecutorUpdate(null);
                        binding.executor.setText("");
                        binding.executorOrg.setText("");
                        // Captured before the status adapter is replaced, so the shown state stays
                        // the same afterwards.
                        int selectedItemPosition = binding.states.getSelectedItemPosition();

                        // Choosing a counterparty marks the note as a counterparty note, loads its
                        // executors and contracts, and switches the status options. Clearing it
                        // resets all three and reloads the dictionaries.
                        if (counterparty != null) {
                            selectedCounterPartyId = counterparty.id;
                            note.setExecutorOrganizationUpdate(StructureNoteExecutorOrganizationFactory.counterpartyToStructure(counterparty));
                            note.realmSet$isCounterparty(1);
                            binding.subcontractorOrg.setText(note.realmGet$executorOrganization().realmGet$title());

                            if (permissionService.hasAccess("note.appoint.executor") || permissionService.hasAccess("note.counterparty.edit")) {
                                getExecutors();
                            }

                            getContracts();
                            noteStatusesAdapter = new NoteStatusesAdapter(this, noteService.noteTypes(), noteService, true);
                        } else {
                            selectedCounterPartyId = 0;
                            note.setExecutorOrganizationUpdate(null);
                            note.realmSet$isCounterparty(0);
                            binding.subcontractorOrg.setText("");
                            noteStatusesAdapter = new NoteStatusesAdapter(this, noteService.noteTypes(), noteService, false);
                            getDictionary();
                        }

                        binding.states.setAdapter(noteStatusesAdapter);
                        binding.states.setSelection(selectedItemPosition);

                        // When any of the three assignment checks fails, the executor picker
                        // depends only on whether an executor organization is now set.
                        if (!(note.realmGet$user().realmGet$id() != user.realmGet$id() || permissionService.hasAccess("note.appoint.executor.own")) ||
                                !(note.realmGet$user().realmGet$id() == user.realmGet$id() || permissionService.hasAccess("note.appoint.executor")) ||
                                !permissionService.hasAccess("note.appoint.executor.own.executor")) {
                            if (note.realmGet$executorOrganization() == null) {
                                binding.selectExecutor.setOnClickListener(null);
                                binding.selectExecutorPencil.setVisibility(View.GONE);
                            } else {
                                binding.selectExecutorPencil.setVisibility(View.VISIBLE);
                                binding.selectExecutor.setOnClickListener(view -> selectExecutorClick());
                            }
                        }

                        // Only a warning; the note is still saved without auditors.
                        if (note.realmGet$noteAudits() == null || (note.realmGet$noteAudits() != null && note.realmGet$noteAudits().isEmpty())) {
                            StyleableToast.makeText(getApplicationContext(), getString(R.string.select_audit_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
                        }
                        onSave();
                    } catch (Exception ex) {
                        // Errors go to Sentry and show the stack trace in a toast instead of
                        // ending the activity.
                        Sentry.captureException(ex);
                        StyleableToast.makeText(getApplicationContext(), Log.getStackTraceString(ex), Toast.LENGTH_LONG, R.style.toastDanger).show();
                    }
                    break;
                case CONTRACTS_REQUEST_CODE:
                    Bundle bundle = intent.getExtras();
                    // The contract is set directly on the note. Its dictionary ids then narrow the
                    // dictionary list.
                    ContractEntity contract = Parcels.unwrap(bundle.getParcelable("selectedContract"));

                    if (contract != null) {
                        note.realmSet$contractEntity(contract);
                        binding.counterpartyContract.setText(note.realmGet$contractEntity().realmGet$title());

                        if (note.realmGet$contractEntity().realmGet$dictionaryIds() != null) {
                            dictionaryPresenter.getDictionaryLocalByIds(new ArrayList<>(note.realmGet$contractEntity().realmGet$dictionaryIds()));
                        }
                    }
                    onSave();
                    break;
                case INSPECTION_REQUEST_CODE:
                    ArrayList<Integer> selectList = intent.getExtras().getIntegerArrayList("selectedList");
                    boolean acceptStatus = intent.getExtras().getBoolean("acceptStatus");
                    // Creating an inspection sheet needs the network; offline only an error is
                    // shown and nothing is queued.
                    if (isConnected) {
                        inspectionSheetPresenter.createInspectionSheet(projectId, note.realmGet$id(), selectList, acceptStatus);
                    } else {
                        onFailed(getString(R.string.error_ethernet));
                    }
                    break;
                case PRINTABLE_FORM_CODE:
                    String selectedOption = intent.getStringExtra("selectedOption");
                    if (selectedOption == null) break;

                    // Each printable form option string maps to one presenter call; an unknown or
                    // missing option does nothing.
                    if (selectedOption.equals("prescription")) {
                        notePresenter.addPrescription(rootStructure, note);
                    } else if (selectedOption.equals("akt-fixation")) {
                        notePresenter.addAktFixation(rootStructure, note);
                    } else if (selectedOption.equals("prescription-subcontractor")) {
                        notePresenter.addPrescriptionSubcontractor(rootStructure, note);
                    } else if (selectedOption.equals("notice-fine")) {
                        notePresenter.addNoticeFine(rootStructure, note);
                    }

                    break;

                case GENERAL_CONTRACTOR_CODE:
                    OrganizationEntity organization = new Gson().fromJson(intent.getStringExtra("selectedOption"), OrganizationEntity.class);

                    // No selection removes the general contractor and its executor and turns off
                    // the executor picker.
                    if (organization == null) {
                        note.setGeneralContractorExecutorUpdate(null);
                        note.setGeneralContractorUpdate(null);

                        binding.generalContractorExecutor.setText(null);
                        binding.generalContractor.setText(null);

                        binding.selectGeneralContractorExecutorPencil.setOnClickListener(null);
                    } else {
                        binding.generalContractor.setText(organization.title);

                        // Only a different organization replaces the contractor, clears its
                        // executor, and reloads users for the new id. Re-picking the same one
                        // updates just the label.
                        if (note.realmGet$generalContractor() == null || organization.id != note.realmGet$generalContractor().realmGet$id()) {
                            note.setGeneralContractorUpdate(new StructureNoteExecutorOrganizationEntity(organization.id, organization.title));
                            note.setGeneralContractorExecutorUpdate(null);
                            // The users presenter is created on first use, and its organizationId
                            // is then pointed at the current contractor.
                            if (organizationUsersPresenter == null) {
                                organizationUsersPresenter = new OrganizationUsersPresenter(this, this, projectId, structureId,
                                        note.realmGet$generalContractor().getId(), rootStructure, isMainPane);
                            }
                            organizationUsersPresenter.organizationId = note.realmGet$generalContractor().getId();
                            organizationUsersPresenter.getOrganizationUsers();
                        }

                        binding.selectGeneralContractorExecutorPencil.setOnClickListener(this::eventClickGeneralContractorExecutor);
                    }

                    onSave();
                    break;
                case GENERAL_CONTRACTOR_EXECUTER_CODE:
                    OrganizationUserEntity generalContractorExecutor = new Gson().fromJson(intent.getStringExtra("selectedOption"), OrganizationUserEntity.class);

                    if (generalContractorExecutor == null) {
                        note.setGeneralContractorExecutorUpdate(null);
                        binding.generalContractorExecutor.setText(null);
                    } else {
                        binding.generalContractorExecutor.setText(generalContractorExecutor.fullname);

                        // The executor object is replaced only when the id differs, so re-picking
                        // the same person keeps the existing one.
                        if (note.realmGet$generalContractorExecutor() == null || note.realmGet$generalContractorExecutor().realmGet$id() != generalContractorExecutor.id) {
                            note.setGeneralContractorExecutorUpdate(new StructureNoteExecutor(generalContractorExecutor.id, generalContractorExecutor.fullname));
                        }
                    }
                    onSave();
                    break;
            }
        }
    }

    private void takePersistableUriPermissions(Uri uri) {
        try {
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            SentryLogcatAdapter.w("Permission", "Cannot take persistable permission for Uri");
        }
    }


    /**
     * Replaces the note's categories with the selection. It then clears the work type, which
     * belongs to a category, refreshes contracts for the new category, and saves.
     */
    private void changeSelectNoteDictionary(List<DictionaryEntity> data) {
        List<StructureNoteDictionary> selectedDictionary = StructureNoteDictionaryFactory.dictionaryEntitiesToStructureData(data);

        if (note.realmGet$noteDictionaries() == null) {
            note.setNoteDictionariesUpdate(new RealmList<>());
        }
        note.realmGet$noteDictionaries().clear();
        note.realmGet$noteDictionaries().addAll(selectedDictionary);

        // "categories" is marked as a changed field so the update includes it.
        note.addChangedFields("categories");

        dictionariesAdapter.update(selectedDictionary);

        note.clearWorkType();

        // An empty selection keeps the previous selectedDictionaryId for the contract lookup.
        if (!selectedDictionary.isEmpty()) {
            selectedDictionaryId = selectedDictionary.get(0).realmGet$id();
        }

        getContracts();

        onSave();
    }

    /**
     * Contracts are filtered by counterparty, project and structure, and by dictionary when one is
     * selected (id not 0).
     */
    private void getContracts() {
        if (selectedDictionaryId == 0) {
            contractsPresenter.getForNoteByCounterparty(selectedCounterPartyId, projectId, note.realmGet$structure_id());
        } else {
            contractsPresenter.getContractsForNote(selectedCounterPartyId, projectId, selectedDictionaryId, note.realmGet$structure_id());
        }
    }

    /**
     * Removes each deleted file's queued request, matched by the file's JSON, then stores the note
     * again. An empty list changes nothing.
     */
    private void deleteFileFromRequestQueue(ArrayList<StructureNoteFile> files) {
        if (!files.isEmpty()) {
            files.forEach(i -> requestQueuePresenter.removeLocalData(i.toJson()));
            notePresenter.replaceNoteLocal(rootStructure, note);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="FROM CONTRACTS">
    @Override
    public void onSuccessNoteSaved() {
        // The first success after creating a new note shows no toast, and the flag is cleared so
        // later saves show one.
        if (!isNewCreated) StyleableToast.makeText(getApplicationContext(), getString(R.string.refresh_success), Toast.LENGTH_LONG, R.style.toastSuccess).show();
        isNewCreated = false;
    }

    /**
     * Shows a success message under the same first-save rule as onSuccessNoteSaved.
     */
    @Override
    public void onSuccessToast(String message) {
        if (!isNewCreated) StyleableToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG, R.style.toastSuccess).show();
        isNewCreated = false;
    }

    @Override
    public void onSuccessNoteRemove() {
        finish();
    }

    /**
     * Sets the category from photo recognition when the note has none. Authors need note.edit.own
     * and others need note.edit.stranger; nothing happens in the main pane.
     */
    @Override
    public void onSuccessProcessPhotoRecognition(StructureNote noteResult, String documentCode) {
        if (user == null) return;
        if (!(noteResult.realmGet$user().realmGet$id() != user.realmGet$id() || permissionService.hasAccess("note.edit.own"))
                || !(noteResult.realmGet$user().realmGet$id() == user.realmGet$id() || permissionService.hasAccess("note.edit.stranger"))) return;
        if (isMainPane || noteResult.realmGet$noteDictionaries() != null && !noteResult.realmGet$noteDictionaries().isEmpty()) return;

        List<DictionaryEntity> selectDictionaryEntityList = new ArrayList<>();

        // Every loaded dictionary whose code equals documentCode is selected. No match gives an
        // empty selection.
        dictionaryEntity.forEach(i -> {
            if (i.code.equals(documentCode))
                selectDictionaryEntityList.add(i);
        });

        changeSelectNoteDictionary(selectDictionaryEntityList);
    }

    @Override
    public void onSuccessGetHistory(List<NoteHistoryEntity> data) {
        if (data != null) {
            noteHistoryEntities = noteService.getHistoryLimit(data, ITEMS_LIMIT);
            historyAdapter.update(noteHistoryEntities);
        }

        if (data == null || data.size() == 0)
            binding.btnShowHistory.setVisibility(View.GONE);
        else binding.btnShowHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (binding.cameraLayout.getVisibility() == View.VISIBLE) {
            binding.cameraLayout.setVisibility(View.GONE);
            binding.mainView.setVisibility(View.VISIBLE);
        } else {
            ViewHelper.closeKeyboard(this);
            addLastNote();
        }
    }

    @Override
    public void addNoteFileSuccess(StructureNote noteData, StructureNoteFile noteFile) {
        note = noteData;
        binding.fileProgress.setVisibility(View.GONE);

        if (note.realmGet$noteFiles() == null) {
            note.realmSet$noteFiles(new RealmList<>());
        }

        // A file without a local path gets the camera file path when only captureImageV2 set one,
        // otherwise the pending gallery path, which is then consumed.
        if (noteFile.realmGet$full_path() == null) {
            if (photoFile != null && galleryFilePath == null)
                noteFile.realmSet$full_path(photoFile.getPath());
            else {
                noteFile.realmSet$full_path(galleryFilePath);
                galleryFilePath = null;
            }
            note.realmGet$noteFiles().add(0, noteFile);

            List<StructureNoteFile> shortFilesList = noteService.getFilesLimit(note.realmGet$noteFiles(), ITEMS_LIMIT);
            filesAdapter.refresh(shortFilesList);

            // Id 0 means the file is not on the server yet, so no download button is offered.
            if (noteFile.getId() == 0) {
                noteFile.realmSet$showDownloadButton(false);
            }

            filesAdapter.updateItem(noteFile);
        } else {
            note.realmGet$noteFiles().add(0, noteFile);

            List<StructureNoteFile> shortFilesList = noteService.getFilesLimit(note.realmGet$noteFiles(), ITEMS_LIMIT);
            filesAdapter.refresh(shortFilesList);
        }


        if (note.realmGet$noteFiles().size() > 0) {
            binding.btnShowFiles.setVisibility(View.VISIBLE);
            binding.noFiles.setVisibility(View.GONE);
        } else {
            binding.btnShowFiles.setVisibility(View.GONE);
            binding.noFiles.setVisibility(View.VISIBLE);
        }

        notePresenter.replaceNoteLocal(rootStructure, note);
    }

    @Override
    public void addNoteCommentSuccess(StructureNote noteData, List<StructureNoteComment> comments) {
        this.note = noteData;

        if (noteData.realmGet$noteComments() == null) {
            note.realmSet$noteComments(new RealmList<>());
        }

        RealmList<StructureNoteComment> noteComments = new RealmList<>();
        noteComments.addAll(comments);
        note.realmSet$noteComments(noteComments);

        commentsAdapter.refresh(noteService.getCommentsLimit(comments, ITEMS_LIMIT));

        notePresenter.replaceNoteLocal(rootStructure, note);

        binding.comment.setText("");
        binding.btnShowComments.setVisibility(View.VISIBLE);
        binding.noComments.setVisibility(View.GONE);
        binding.commentProgress.setVisibility(View.GONE);
        binding.addComment.setVisibility(View.VISIBLE);

        ViewHelper.closeKeyboard(this);
    }

    @Override
    public void onNoteTitleItemClicked(String title, String description) {
        binding.title.setText(title);
        binding.text.setText(description);

        onSave();

        if (popupNoteTitles != null) popupNoteTitles.dismiss();
    }

    @Override
    public void onFileRemoveClicked(StructureNoteFile noteFile) {
        if (note.realmGet$deleted_at() != null) return;
        if (isConnected) {
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.note_file_remove_confirm))
                    .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                        // The file is removed from the note and from local storage before the
                        // server is asked, so the screen updates at once.
                        note.realmGet$noteFiles().remove(noteFile);

                        List<StructureNoteFile> shortFilesList = noteService.getFilesLimit(note.realmGet$noteFiles(), ITEMS_LIMIT);
                        filesAdapter.update(shortFilesList);

                        if (noteFile.realmGet$filename() != null) {
                            fileService.removeFile(noteFile.realmGet$filename());
                        }

                        // Connectivity is checked again because it can change while the dialog is
                        // open.
                        if (isConnected) {
                            notePresenter.removeNoteFileApi(rootStructure, note, noteFile.realmGet$id());
                        } else {
                            // Offline, a file already on the server gets a queued remove_note_file
                            // request. A file never uploaded (id 0) just loses its queued upload.
                            // Any other case needs the network.
                            if (note.realmGet$id() != 0 && noteFile.realmGet$id() != 0) {
                                requestQueuePresenter.addData(RequestQueueFactory.create(note.realmGet$number(), note.getUuid(this), "remove_note_file", ApiUrls.generate("project/{0}/project-structure/{1}/note/{2}/file/{3}", projectId, note.realmGet$structure_id(), note.realmGet$id(), noteFile.realmGet$id()), noteFile));
                                notePresenter.replaceNoteLocal(rootStructure, note);
                            } else if (noteFile.realmGet$id() == 0) {
                                requestQueuePresenter.removeLocalData(noteFile.toJson());
                                notePresenter.replaceNoteLocal(rootStructure, note);
                            } else {
                                StyleableToast.makeText(getApplicationContext(), getResources().getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                    .setOnCancelListener(DialogInterface::dismiss)
                    .create()
                    .show();
            } else {
                StyleableToast.makeText(getApplicationContext(), getResources().getString(R.string.delete_file_connection_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
            }
    }

    private void getExecutors() {
        // Loads executors for the note's counterparty organization, taken from the structure's
        // executors; setCounterpartyExecutors receives them.
        if (note.realmGet$executorOrganization() != null && rootStructure != null) {
            counterpartyExecutorsPresenter.getCounterpartyExecutorsLocal(note.realmGet$executorOrganization().realmGet$id(), rootStructure.realmGet$executors());
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Processing">
    @Override
    public void onFailed(String error) {
        // Hides the upload progress on any failure before the base class reports the error.
        binding.fileProgress.setVisibility(View.GONE);
        super.onFailed(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dictionaryPresenter != null) dictionaryPresenter.onDestroy();
        if (notePresenter != null) notePresenter.onDestroy();
        if (dictionaryPresenter != null) dictionaryPresenter.onDestroy();
        if (noteHistoryPresenter != null) noteHistoryPresenter.onDestroy();
        if (requestQueuePresenter != null) requestQueuePresenter.onDestroy();
        if (contractsPresenter != null) contractsPresenter.onDestroy();
        if (presenterFavorite != null) presenterFavorite.onDestroy();
        if (commonNotesPresenter != null) commonNotesPresenter.onDestroy();
        if (counterpartyExecutorsPresenter != null) counterpartyExecutorsPresenter.onDestroy();
        if (inspectionSheetPresenter != null) inspectionSheetPresenter.onDestroy();
        connectivityManager.unregisterNetworkCallback(callback);
        if (organizationsPresenter != null) organizationsPresenter.onDestroy();
        if (organizationUsersPresenter != null) organizationUsersPresenter.onDestroy();
    }

    /**
     * Largest power of two that keeps both halves of the size at or above the required size.
     * Example: 1080x2340 with 50x50 gives halves 540 and 1170, and doubling stops at 16 because
     * 540/32 is below 50.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Routes a field to its getter and setter and returns whether the note changed. Unknown views
     * return false and cause no save.
     */
    private boolean changeField(View view, String value) {
        value = value.trim();
        int id = view.getId();
        if (id == R.id.title) {
            return updateField(
                    note::realmGet$title,
                    note::setTitleUpdate,
                    value
            );
        }
        if (id == R.id.text) {
            return updateField(
                    note::realmGet$description,
                    note::setDescriptionUpdate,
                    value
            );
        }
        if (id == R.id.retentionCount) {
            return updateNumericField(
                    note::realmGet$retention_count,
                    note::setRetentionCountUpdate,
                    value
            );
        }
        if (id == R.id.indexEditText) {
            return updateField(
                    note::realmGet$inspection_index,
                    note::setInspectionIndexUpdate,
                    value
            );
        }
        if (id == R.id.inspectionNumberEditText) {
            return updateField(
                    note::realmGet$inspection_number,
                    note::setInspectionNumberUpdate,
                    value
            );
        }
        if (id == R.id.locationEditText) {
            return updateField(
                    note::realmGet$inspection_location,
                    note::setInspectionLocationUpdate,
                    value
            );
        }
        if (id == R.id.correctiveText) {
            return updateField(
                    note::realmGet$correctiveAction,
                    note::setCorrectiveActionUpdate,
                    value
            );
        }
        return false;
    }

    /**
     * A null current value counts as "". Example: null title with an empty field makes no change;
     * null title with "Crack" stores it and returns true.
     */
    private boolean updateField(Supplier<String> getter, Consumer<String> setter, String newValue) {
        String currentValue = getter.get() == null ? "" : getter.get();
        if (!Objects.equals(currentValue, newValue)) {
            setter.accept(newValue);
            return true;
        }
        return false;
    }

    /**
     * An empty field counts as 0. Example: current 2.5 with "2.5" makes no change; current null
     * with "" stores 0.0 because null does not equal 0.0.
     */
    private boolean updateNumericField(Supplier<Float> getter, Consumer<Float> setter, String newValue) {
        Float currentValue = getter.get();
        Float updatedValue = newValue.isEmpty() ? 0 : Float.parseFloat(newValue);
        if (!Objects.equals(currentValue, updatedValue)) {
            setter.accept(updatedValue);
            return true;
        }
        return false;
    }

    /**
     * Saves picked or captured bytes under the note's UUID folder, then uploads them as base64 or
     * queues an add_note_file request. Runs on the UI thread or on the gallery worker thread, so
     * UI work is posted.
     */
    private void addNoteFile(byte[] byteFile, String filename) {
        runOnUiThread(() -> binding.fileProgress.setVisibility(View.VISIBLE));
        // The file record's name is "<uuid>/<filename>", the folder layout that
        // fileService.saveFile writes into.
        StructureNoteFile noteFile = StructureNoteFileFactory.create(note.getUuid(this), note.getUuid(this) + "/" + filename, user);
        try {
            // Waits one second before saving. It then checks twice whether the activity is
            // closing, and stops if so.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (this.isFinishing() || this.isDestroyed()) return;

        // The local absolute path points into the app files directory under the note's UUID
        // folder.
        noteFile.realmSet$full_path(new File(context.getFilesDir(), note.getUuid(this)).getAbsolutePath() + "/" + filename);

        if (this.isFinishing() || this.isDestroyed()) return;

        try {
            fileService.saveFile(note.getUuid(this), filename, byteFile);
        } catch (IOException e) {
            runOnUiThread(() -> onFailed(Log.getStackTraceString(e)));
            e.printStackTrace();
        }

        // Offline, the queued file record stands in for the server reply, so addNoteFileSuccess is
        // called directly on the UI thread.
        if (isConnected) {
            notePresenter.addNoteFileApi(note, filename, FileHelper.fileToBase64(byteFile));
        } else {
            requestQueuePresenter.addData(RequestQueueFactory.create(note.realmGet$number(), note.getUuid(this), "add_note_file", ApiUrls.generate("project/{0}/project-structure/{1}/note/{2}/load-file", projectId, note.realmGet$structure_id(), note.realmGet$id()), noteFile));
            runOnUiThread(() -> addNoteFileSuccess(note, noteFile));
        }
    }

    /**
     * Adds a non-empty comment, through the API or offline through the local list plus a queued
     * add_note_comment request. Progress replaces the send button until addNoteCommentSuccess
     * runs.
     */
    private void addNoteComment() {
        String message = binding.comment.getText().toString().trim();

        if (message.equals("")) {
            StyleableToast.makeText(getApplicationContext(), getString(R.string.note_comments_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
            return;
        }

        binding.commentProgress.setVisibility(View.VISIBLE);
        binding.addComment.setVisibility(View.GONE);

        String createdAt = DateHelper.getCurrentDate();
        StructureNoteComment comment = StructureNoteCommentFactory.create(note.getUuid(context), message, createdAt, user);

        if (isConnected) {
            notePresenter.addNoteCommentApi(note, comment);
        } else {
            if (note.realmGet$noteComments() == null) {
                note.realmSet$noteComments(new RealmList<>());
            }
            // Put at index 0 so the offline comment appears first, then drawn through the same
            // success path the API would use.
            note.realmGet$noteComments().add(0, comment);
            addNoteCommentSuccess(note, note.realmGet$noteComments());
            requestQueuePresenter.addData(RequestQueueFactory.create(note.realmGet$number(), note.getUuid(context), "add_note_comment",
                    ApiUrls.generate("project/{0}/project-structure/{1}/note/{2}/create-comment", projectId, note.realmGet$structure_id(), note.realmGet$id()), comment));
        }
    }

    /**
     * Date picker for the deadline. It starts on the current deadline or today, and past days
     * cannot be picked.
     */
    private void openDatePicker(final View view) {
        final Calendar dueDate = Calendar.getInstance();
        final Calendar currentDate = Calendar.getInstance();

        if (note.realmGet$date_deadline() != null) {
            dueDate.setTime(note.realmGet$date_deadline());
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, year, month, day) -> {
            // The picker's month is zero-based, so month + 1 is used. Example: day 5 with month 2
            // gives "5.3." followed by the year, which is parsed with dd.MM.yyyy.
            String dateString = day + "." + (month + 1) + "." + year;
            String res = DateHelper.format(dateString, "dd.MM.yyyy", "dd MMM yyyy");
            ((TextView) view).setText(res);
            ViewHelper.closeKeyboard(this);
            note.setDateDeadlineUpdate(DateHelper.getDate(dateString, "dd.MM.yyyy"));
            onSave();
        }, note.realmGet$date_deadline() != null ? dueDate.get(Calendar.YEAR) : currentDate.get(Calendar.YEAR), note.realmGet$date_deadline() != null ?
                dueDate.get(Calendar.MONTH) : currentDate.get(Calendar.MONTH), note.realmGet$date_deadline() != null ? dueDate.get(Calendar.DAY_OF_MONTH) : currentDate.get(Calendar.DAY_OF_MONTH));

        // The minimum date is now, so only today or later can be chosen.
        datePickerDialog.getDatePicker().setMinDate(currentDate.getTimeInMillis());
        datePickerDialog.show();
    }

    private boolean checkPermissionsAndOpenGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1001);
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
                return false;
            }
        } return true;
    }

    /**
     * Opens an image picker whose result goes to CHOOSE_GALLERY_RESULT. Android 13+ uses the photo
     * picker with up to 20 images, Android 11–12 uses ACTION_PICK with multiple selection, and
     * older versions use GET_CONTENT.
     */
    private void chooseFile() {
        // Missing read permission only shows a toast; the picker still opens.
        if (checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.file_permission_error, Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 20);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // позволяет выбрать несколько фотографий
        }

        startActivityForResult(Intent.createChooser(intent, "Выберите до 5 фотографий"), CHOOSE_GALLERY_RESULT);
    }

    /**
     * Fallback capture through the system camera app. The photo is written to a FileProvider Uri
     * for createFileForPhoto's file and handled in TAKE_PHOTO_RESULT.
     */
    private void captureImageV2() {
        binding.mainView.setVisibility(View.VISIBLE);
        binding.cameraLayout.setVisibility(View.GONE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            photoFile = null;
            try {
                photoFile = createFileForPhoto();
            } catch (IOException error) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                imageFileName = photoFile.getName();
                // The authority is the package name plus ".provider", which must match the app's
                // declared FileProvider.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
                startActivityForResult(intent, TAKE_PHOTO_RESULT);
            }
        } else {
            Toast.makeText(this, R.string.error_not_found_camera_application, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tries the CameraX preview first. Out-of-memory only reports; any other throwable reports and
     * falls back to the system camera app, whose failure is also reported.
     */
    private void captureImageV3() {
        try {
            startCamera();
        } catch (OutOfMemoryError ex) {
            onFailed(Log.getStackTraceString(ex));
        } catch (Throwable errorV3){
            onFailed(Log.getStackTraceString(errorV3));
            try{
                captureImageV2();
            } catch (Exception | OutOfMemoryError errorSecondTry){
                onFailed(Log.getStackTraceString(errorSecondTry));
            }
        }
    }

    /**
     * Shows the camera overlay and binds a fresh preview once the camera provider is ready. It
     * also wires pinch zoom, tap focus, capture and flash toggling. changeFlashMode calls it again
     * to rebind.
     */
    private void startCamera() {
        binding.cameraLayout.setVisibility(View.VISIBLE);
        binding.mainView.setVisibility(View.GONE);
        // Create an instance of the CameraProvider
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
        // The listener runs on the main executor, so the view and binding calls inside run on the
        // UI thread.
        cameraProviderFuture.addListener(() -> {
            try {
                // Get the CameraProvider
                cameraProvider = cameraProviderFuture.get();

                // Create the Preview use case
                preview = new Preview.Builder().build();
                // Preview frames go to the PreviewView, found through R.id.view_finder in
                // onCreate.
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                try {
                    // Unbind use cases before rebinding
                    cameraProvider.unbindAll();

                    // Bind the preview use case to the lifecycle of this activity
                     Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview);
                     // Control and info come from the bound camera; adjustZoom and tap focus rely
                     // on them.
                     cameraControl = camera.getCameraControl();
                     cameraInfo = camera.getCameraInfo();
                     // Example: a ratio of 12 with a 1–10 range becomes 10. The observer clamps
                     // only the stored ratio; it does not call setZoomRatio.
                     cameraInfo.getZoomState().observe(this, zoomState -> {
                         float minZoom = zoomState.getMinZoomRatio();
                         float maxZoom = zoomState.getMaxZoomRatio();
                         currentZoomRatio = Math.max(minZoom, Math.min(currentZoomRatio, maxZoom));
                     });

                     // Настройка жестов для зума
                    scaleDetector = new ScaleGestureDetector(previewView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float scale = detector.getScaleFactor();
                            adjustZoom(scale);
                            return true;
                        }
                    });

                    // Every touch feeds the scale detector first. On finger lift it also starts
                    // focus and metering at the touch point, scaled to the main view's size.
                    previewView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            scaleDetector.onTouchEvent(event);

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // фокус в точке нажатия
                                float x = event.getX();
                                float y = event.getY();

                                // преобразование координат
                                MeteringPoint point = new SurfaceOrientedMeteringPointFactory(
                                        binding.mainView.getWidth(), binding.mainView.getHeight()).createPoint(x, y);

                                FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
                                cameraControl.startFocusAndMetering(action);
                                return true;

                            } else {
                                return true;
                            }
                        }
                    });

                    final View cameraButton = (View) findViewById(R.id.capture);
                    // The capture button disables itself so one tap takes one photo. Only capture
                    // errors turn it back on.
                    cameraButton.setOnClickListener(l -> {
                        l.setClickable(false);
                        takePhoto();
                    });

                    binding.flashLayout.setOnClickListener(l -> {
                        changeFlashMode();
                    });

                    // Shows the stored flash mode: 1 on, 2 off, 0 auto.
                    switch(preferences.getInt("flashMode", 0)) {
                        case 1:
                            binding.flashText.setText(R.string.on);
                            break;
                        case 2:
                            binding.flashText.setText(R.string.off);
                            break;
                        case 0:
                            binding.flashText.setText(R.string.mode_auto);
                            break;
                    }
                } catch (Exception error) {
                    // Handle any errors binding the camera to the lifecycle
                    onFailed(Log.getStackTraceString(error));
                }

            } catch (ExecutionException e) {
                // Failures getting the provider are only printed, and the overlay stays visible
                // without a preview.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(activity));
    }

    /**
     * Scales the current ratio by the pinch factor. Example: 2.0 times 1.1 asks CameraX for 2.2.
     */
    private void adjustZoom(float scaleFactor) {
        currentZoomRatio *= scaleFactor;

        cameraControl.setZoomRatio(currentZoomRatio);
    }

    /**
     * Takes one JPEG at quality 65 with the stored flash mode. The photo is rotated upright using
     * its EXIF tag, copied into the gallery, and added to the note.
     */
    private void takePhoto(){
        final int selectedFlag = preferences.getInt("flashMode", 0);

        // настройки для захвата фото
        ImageCapture imageCapture = new ImageCapture.Builder()
                .setTargetRotation(Surface.ROTATION_0)
                .setFlashMode(selectedFlag)
                .setJpegQuality(65)
                .build();

        // The ImageCapture use case is bound alongside the preview, since a capture needs its own
        // bound use case.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

        // Create the File object for the new photo and specify the output file
        try {
            // createFileForPhoto also stores this path in captureImageFile, which the save
            // callback decodes.
            final File photoFile = createFileForPhoto();

            // Take the photo and save it to the specified file
            imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(photoFile).build(), ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    // Image processing is posted to the UI thread, where addNoteFile and the view
                    // changes run.
                    runOnUiThread(() -> {
                        try {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.outWidth = metrics.widthPixels;
                            options.outHeight = metrics.heightPixels;
                            options.inSampleSize = calculateInSampleSize(options, 50, 50);

                            BitmapFactory.Options optionsForRotation = new BitmapFactory.Options();
                            optionsForRotation.outWidth = metrics.widthPixels;
                            optionsForRotation.outHeight = metrics.heightPixels;


                            ExifInterface exif = new ExifInterface(photoFile.getPath());
                            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                            // EXIF orientation to degrees: ROTATE_90, 180 and 270 map to those
                            // angles; any other tag means 0.
                            int degrees = 0;
                            switch (rotation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    degrees = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    degrees = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    degrees = 270;
                                    break;
                            }

                            Matrix matrix = new Matrix();
                            matrix.postRotate(degrees);

                            // поворот
                            final Bitmap rotatedBitmap = BitmapFactory.decodeFile(captureImageFile, optionsForRotation);
                            // A new bitmap is drawn through the rotation matrix for the gallery
                            // copy. The file itself is left unrotated.
                            final Bitmap result = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);

                            MediaStore.Images.Media.insertImage(getContentResolver(), result, getString(R.string.file_dialog_new_picture) + "_" +
                                    System.currentTimeMillis(), getString(R.string.file_dialog_from_camera));

                            // Bytes for the upload come from the saved photo file, through its
                            // file Uri.
                            captureImageUri = Uri.fromFile(photoFile);
                            byte[] byteFile = FileHelper.fileToByteArray(context, captureImageUri);
                            String filename = FileHelper.getFilenameFromUri(context, captureImageUri);

                            captureImageUri = null;
                            captureImageFile = null;

                            addNoteFile(byteFile, filename);

                            // Closes the camera overlay and returns to the note after the file has
                            // been handed over.
                            binding.mainView.setVisibility(View.VISIBLE);
                            binding.cameraLayout.setVisibility(View.GONE);
                        } catch (Throwable error) {
                            onFailed(Log.getStackTraceString(error));
                            error.printStackTrace();
                        }
                    });
                }

                @Override
                public void onError(@NonNull ImageCaptureException error) {
                    error.printStackTrace();
                    findViewById(R.id.capture).setClickable(true);
                    onFailed(Log.getStackTraceString(error));
                }
            });
            // Called right after takePicture is requested, before the save callback runs.
            cameraProvider.unbind(preview);
        } catch (IOException exception) {
            exception.printStackTrace();
            findViewById(R.id.capture).setClickable(true);
            onFailed(Log.getStackTraceString(exception));
        }
    }

    /**
     * Cycles flash mode auto → on → off → auto using the CameraX constants, and rebinds the
     * camera.
     */
    private void changeFlashMode() {
        switch(preferences.getInt("flashMode", 0)) {
            case 0:
                binding.flashText.setText(R.string.on);
                preferences.edit().putInt("flashMode", ImageCapture.FLASH_MODE_ON).apply();
                break;
            case 1:
                binding.flashText.setText(R.string.off);
                preferences.edit().putInt("flashMode", ImageCapture.FLASH_MODE_OFF).apply();;
                break;
            case 2:
                binding.flashText.setText(R.string.mode_auto);
                preferences.edit().putInt("flashMode", ImageCapture.FLASH_MODE_AUTO).apply();;
                break;
        }

        startCamera();
    }

    /**
     * Creates a unique JPEG in the app's external Pictures folder. The name is "IMG_CDS" plus a
     * yyyyMMdd_HHmmss stamp, then createTempFile's random suffix.
     */
    private File createFileForPhoto() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        imageFileName = "IMG_CDS" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Stored so the result handlers know which file to read. Each call replaces the previous
        // path.
        captureImageFile = image.getAbsolutePath();
        return image;
    }

    /**
     * After confirmation, archives the note through the API, or offline queues remove_note and
     * removes it locally. onSuccessNoteRemove then closes the screen.
     */
    private void removeNote() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.archive)
                .setMessage(R.string.archive_confirm)
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    binding.removeProgress.setVisibility(View.VISIBLE);

                    if (isConnected) {
                        notePresenter.removeNoteApi(rootStructure, note);
                    } else {
                        requestQueuePresenter.addData(RequestQueueFactory.create(note.realmGet$number(), note.getUuid(context), "remove_note",
                                ApiUrls.generate("project/{0}/project-structure/{1}/note/{2}", projectId, note.realmGet$structure_id(), note.realmGet$id()), note));

                        notePresenter.removeNoteLocal(rootStructure, note);
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Remembers a changed, non-empty title with its description (or "") as a recent title, then
     * finishes the activity in all cases.
     */
    private void addLastNote() {
        if (!initTitle.equals(note.realmGet$title()) && note.realmGet$title() != null) {
            String title = note.realmGet$title();

            if (!title.equals("")) {
                LimitedHashMap<String, String> notes = application.getLastNotesTitles();
                // The first remembered title creates the map with LAST_NOTES_LIMIT.
                if (notes == null) notes = new LimitedHashMap<>(LAST_NOTES_LIMIT);
                notes.put(note.realmGet$title(), note.realmGet$description() != null ? note.realmGet$description() : "");
                application.setLastNotesTitles(notes);
            }
        }
        finish();
    }

    /**
     * Shows recently used titles below the title field, with no popup until any have been
     * recorded. Picking one calls onNoteTitleItemClicked.
     */
    private void showPopupNoteTitles() {
        LimitedHashMap<String, String> notesTitles = application.getLastNotesTitles();

        if (notesTitles == null) return;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.notes_titles_popup, binding.titleLayout, false);

        popupView.findViewById(R.id.close).setOnClickListener(v -> {
            popupNoteTitles.dismiss();
        });

        RecyclerView titlesList = popupView.findViewById(R.id.titles_list);
        titlesList.setLayoutManager(new LinearLayoutManager(this));
        titlesList.setAdapter(new NotesLastTitlesAdapter(notesTitles, this));

        // The popup is the screen width minus 64 pixels wide and drops 5 pixels below the title
        // layout.
        int paddingPixel = 32 * 2;
        popupNoteTitles = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupNoteTitles.setWidth(width - paddingPixel);
        popupNoteTitles.showAsDropDown(binding.titleLayout, 0, 5);
    }

    /**
     * True when the user is known and either the note was written by someone else, or the user
     * holds application.delete.own and the note is not deleted.
     */
    private boolean canRemoveFile() {
        return user != null && (note.realmGet$user().realmGet$id() != user.realmGet$id() ||
                (permissionService.hasAccess("application.delete.own") && note.realmGet$deleted_at() == null));
    }

    /**
     * Turns off controls the user may not use. It runs after draw, so removing a listener here
     * overrides the one draw attached.
     */
    private void checkPermissions() {
        if (!permissionService.hasAccess("note.inspection") || isMainPane) {
            binding.indexEditText.setEnabled(false);
            binding.inspectionNumberEditText.setEnabled(false);
            binding.locationEditText.setEnabled(false);
            binding.indexSave.setVisibility(View.GONE);
            binding.inspectionNumberSave.setVisibility(View.GONE);
            binding.locationSave.setVisibility(View.GONE);
            binding.createSheet.setVisibility(View.GONE);
        }
        // Comment entry needs comment.add and is never available in the main pane.
        if (!permissionService.hasAccess("comment.add") || isMainPane) {
            binding.addComment.setVisibility(View.GONE);
            binding.comment.setFocusable(false);
            binding.comment.setEnabled(false);
        }
        // Uploading and capturing photos need documentation.create.application.
        if (!permissionService.hasAccess("documentation.create.application") || isMainPane) {
            binding.uploadButton.setVisibility(View.GONE);
            binding.cameraButton.setVisibility(View.GONE);
        }
        // Archiving needs delete.own for the user's own notes and delete.stranger for others; an
        // unknown user or the main pane hides it.
        if (user == null || (note.realmGet$user().realmGet$id() == user.realmGet$id() && !permissionService.hasAccess("note.delete.own")) ||
                (note.realmGet$user().realmGet$id() != user.realmGet$id() && !permissionService.hasAccess("note.delete.stranger")) || isMainPane) {
            binding.remove.setVisibility(View.GONE);
        }
        // Entered when executor assignment is not allowed for this author relation, or the user is
        // the executor without own.executor, or in the main pane.
        if (user == null || (note.realmGet$user().realmGet$id() == user.realmGet$id() && !permissionService.hasAccess("note.appoint.executor.own")) ||
                (note.realmGet$user().realmGet$id() != user.realmGet$id() && !permissionService.hasAccess("note.appoint.executor"))
                || (note.realmGet$executor() != null && note.realmGet$executor().realmGet$id() == user.realmGet$id() && !permissionService.hasAccess("note.appoint.executor.own.executor")) || isMainPane) {
            // note.counterparty.edit keeps the executor picker even when the checks above fail.
            if (!permissionService.hasAccess("note.counterparty.edit")) {
                binding.selectExecutor.setOnClickListener(null);
                binding.selectExecutorPencil.setVisibility(View.GONE);
            }

            // A current executor holding own.executor gets the picker back, even when the author
            // checks failed.
            if (note.realmGet$executor() != null &&
                    note.realmGet$executor().realmGet$id() == user.realmGet$id() &&
                    permissionService.hasAccess("note.appoint.executor.own.executor")) {
                binding.selectExecutor.setOnClickListener(view -> selectExecutorClick());
                binding.selectExecutorPencil.setVisibility(View.VISIBLE);
            }
        }
        // Without edit rights for this author relation, editable fields become read-only labels
        // copied from the field text. Audits stay editable only with note.counterparty.edit
        // outside the main pane.
        if (user == null || (note.realmGet$user().realmGet$id() == user.realmGet$id() && !permissionService.hasAccess("note.edit.own")) ||
                (note.realmGet$user().realmGet$id() != user.realmGet$id() && !permissionService.hasAccess("note.edit.stranger")) || isMainPane) {
            if (!permissionService.hasAccess("note.counterparty.edit") || isMainPane) {
                binding.selectAudit.setOnClickListener(null);
                binding.selectAuditPencil.setVisibility(View.GONE);
            }

            binding.selectDictionary.setOnClickListener(null);
            binding.dateDeadline.setOnClickListener(null);
            binding.dateDeadlineTitle.setOnClickListener(null);
            binding.selectNtd.setOnClickListener(null);
            binding.selectDictionaryPencil.setVisibility(View.GONE);
            binding.dateDeadlinePencil.setVisibility(View.GONE);
            binding.selectNtdPencil.setVisibility(View.GONE);
            binding.title.setVisibility(View.GONE);
            binding.text.setVisibility(View.GONE);
            binding.titleView.setVisibility(View.VISIBLE);
            binding.titleView.setText(binding.title.getText().toString());
            binding.indexEditText.setVisibility(View.GONE);
            binding.inspectionNumberEditText.setVisibility(View.GONE);
            binding.locationEditText.setVisibility(View.GONE);
            binding.indexView.setVisibility(View.VISIBLE);
            binding.indexView.setText(binding.indexEditText.getText().toString());
            binding.inspectionNumberView.setVisibility(View.VISIBLE);
            binding.inspectionNumberView.setText(binding.inspectionNumberEditText.getText().toString());
            binding.locationView.setVisibility(View.VISIBLE);
            binding.locationView.setText(binding.locationEditText.getText().toString());
            binding.descriptionView.setVisibility(View.VISIBLE);
            binding.descriptionView.setText(binding.text.getText().toString());
            binding.titleSave.setVisibility(View.GONE);
            binding.textSave.setVisibility(View.GONE);
            binding.indexSave.setVisibility(View.GONE);
            binding.inspectionNumberSave.setVisibility(View.GONE);
            binding.locationSave.setVisibility(View.GONE);
        }

        // Retention controls need note.retention.edit. Otherwise the count shows as read-only
        // text.
        if (!permissionService.hasAccess("note.retention.edit") || isMainPane) {
            binding.retentionUnit.setEnabled(false);
            binding.retentionStatus.setEnabled(false);
            binding.retentionCount.setVisibility(View.GONE);
            binding.retentionCountSave.setVisibility(View.GONE);
            binding.retentionCountView.setVisibility(View.VISIBLE);
        }

        boolean isPermissionForWorkType = permissionService.hasAccess("note.workType.set");
        boolean isPermissionForRetention = permissionService.hasAccess("note.retention.edit");

        // Work type editing needs both the work type and retention permissions. The row is hidden
        // only when the note has no work type.
        if (!isPermissionForWorkType || !isPermissionForRetention || isMainPane) {
            binding.selectWorkTypePencil.setVisibility(View.GONE);
            binding.deleteWorkTypeCross.setVisibility(View.GONE);
            binding.selectWorkType.setOnClickListener(null);
            binding.deleteWorkTypeCross.setOnClickListener(null);
            if (note.getWorkTypeEntity() == null) binding.selectWorkType.setVisibility(View.GONE);
        }

        // Corrective action is editable only with its permission, in every context.
        binding.correctiveText.setEnabled(permissionService.hasAccess("note.change.corrective.action"));
        if (isMainPane) this.binding.states.setEnabled(false);
    }

    /**
     * Archived notes (deleted_at set) are shown read-only.
     */
    private void checkDeleted() {
        if (note.realmGet$deleted_at() != null) {
            disableView();
        }
    }

    /**
     * Read-only mode for archived notes or deleted projects and structures. It replaces inputs
     * with text views, detaches pickers and locks retention and work type.
     */
    private void disableView() {
        binding.remove.setVisibility(View.GONE);
        binding.title.setVisibility(View.GONE);
        binding.text.setVisibility(View.GONE);
        binding.titleView.setVisibility(View.VISIBLE);
        binding.titleView.setText(binding.title.getText().toString());
        binding.descriptionView.setVisibility(View.VISIBLE);
        binding.descriptionView.setText(binding.text.getText().toString());
        binding.indexEditText.setVisibility(View.GONE);
        binding.inspectionNumberEditText.setVisibility(View.GONE);
        binding.indexView.setVisibility(View.VISIBLE);
        binding.indexView.setText(binding.indexEditText.getText().toString());
        binding.inspectionNumberView.setVisibility(View.VISIBLE);
        binding.inspectionNumberView.setText(binding.inspectionNumberEditText.getText().toString());
        binding.titleSave.setVisibility(View.GONE);
        binding.textSave.setVisibility(View.GONE);
        binding.indexSave.setVisibility(View.GONE);
        binding.inspectionNumberSave.setVisibility(View.GONE);
        binding.locationSave.setVisibility(View.GONE);
        binding.selectExecutor.setOnClickListener(null);
        binding.selectAudit.setOnClickListener(null);
        binding.selectDictionary.setOnClickListener(null);
        binding.dateDeadline.setOnClickListener(null);
        binding.dateDeadlineTitle.setOnClickListener(null);
        binding.selectNtd.setOnClickListener(null);
        binding.selectExecutorPencil.setVisibility(View.GONE);
        binding.selectAuditPencil.setVisibility(View.GONE);
        binding.selectDictionaryPencil.setVisibility(View.GONE);
        binding.dateDeadlinePencil.setVisibility(View.GONE);
        binding.selectNtdPencil.setVisibility(View.GONE);
        binding.selectSubcontractorOrganization.setVisibility(View.GONE);
        binding.selectCounterpartyContract.setVisibility(View.GONE);
        binding.selectExecutorPencil.setVisibility(View.GONE);
        binding.retentionUnit.setEnabled(false);
        binding.retentionStatus.setEnabled(false);
        binding.retentionCount.setVisibility(View.GONE);
        binding.retentionCountSave.setVisibility(View.GONE);
        binding.retentionCountView.setVisibility(View.VISIBLE);
        binding.selectWorkTypePencil.setVisibility(View.GONE);
        binding.selectWorkType.setOnClickListener(null);
        binding.deleteWorkTypeCross.setOnClickListener(null);
        if (note.getWorkTypeEntity() == null) {
            binding.selectWorkType.setVisibility(View.GONE);
            binding.deleteWorkTypeCross.setVisibility(View.GONE);
        }

        // Also hides file and comment input. The state spinner stays enabled unless this is the
        // main pane.
        setFieldsEnabledForMainPane();
    }

    /**
     * Called after the favorite request. It flips the in-memory flag, copies it to the stored note
     * with the same UUID, and rebuilds the menu so the icon changes.
     */
    @Override
    public void changeStatusFavorite() {
        Realm realmInstance = Realm.getDefaultInstance();
        realmInstance.executeTransaction(realm -> {
            // Runs inside the transaction, since the note may be a Realm-managed object.
            note.realmSet$isFavorite(!note.realmGet$isFavorite());
            StructureNote updateNote = realm.where(StructureNote.class)
                    .equalTo("uuid", note.realmGet$uuid())
                    .findFirst();

            if (updateNote != null) {
                updateNote.setFavorite(note.realmGet$isFavorite());
            }
        });
        realmInstance.close();

        invalidateOptionsMenu();
    }

    /**
     * Hides attachment and comment input; states are disabled only in the main pane.
     */
    private void setFieldsEnabledForMainPane() {
        binding.uploadButton.setVisibility(View.GONE);
        binding.cameraButton.setVisibility(View.GONE);
        binding.addComment.setVisibility(View.GONE);
        binding.comment.setFocusable(false);
        binding.comment.setEnabled(false);

        binding.states.setEnabled(!isMainPane);
    }

    /**
     * Read-only mode applies when the note's structure is marked deleted or the whole project is.
     * A structure not found counts as not deleted.
     */
    private void checkSystemPermissionEdit(ProjectEntity projectEntity) {
        final ProjectService projectService = new ProjectService();
        final Structure structure = projectService.findByStructureId(rootStructure, structureId);
        if (structure != null && structure.realmGet$deleted_at() != null || projectEntity.deleted_at != null) {
            disableView();
        }
    }

    @Override
    public void setProject(ProjectEntity entity) {
        checkSystemPermissionEdit(entity);
    }

    private void errorCreateNoteParamsDialog(int errorType) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        switch (errorType) {
            case ERROR_WORK_TYPE_ABP -> {
                dialog.setTitle(R.string.warning);
                dialog.setMessage(getString(R.string.note_error_msg_ABP));
                dialog.setButton(OK, getString(android.R.string.ok), (d, w) -> onSave());
            }
            case ERROR_WORK_TYPE_AX -> {
                dialog.setTitle(R.string.warning);
                dialog.setMessage(getString(R.string.note_error_msg_AX));
                dialog.setButton(OK, getString(android.R.string.ok), (d,w) -> onSave());
            }
        }
        dialog.show();
    }

    @Override
    public void onGetCounterpartyLocalDataSuccess(List<CounterpartyEntity> data) {
        counterpartyOrganizationEntities = data;
    }

    @Override
    public void setCounterpartyExecutors(List<StructureExecutor> data) {
        counterpartyExecutors = data;

        if (counterpartyExecutors.size() == 1) {
            StructureExecutor executor = counterpartyExecutors.get(0);
            if (executor != null) {
                if (permissionService.hasAccess("note.files.required")){
                    if (filesAdapter != null && filesAdapter.getItemCount() > 0) {
                        setCounterpartyExecutor(executor);
                    } else {
                        StyleableToast.makeText(
                                getApplicationContext(),
                                "Требуется обязательно прикрепить фотографию к замечанию",
                                R.style.toastDanger
                        ).show();
                    }
                } else {
                    setCounterpartyExecutor(executor);
                }
            }
        }
    }

    /**
     * Sets the executor and both labels, then saves. hasNoteChangedExecutor is not set on this
     * path.
     */
    private void setCounterpartyExecutor(StructureExecutor executor) {
        note.setExecutorUpdate(StructureNoteExecutorFactory.executorToStructureData(executor));
        binding.executor.setText(note.realmGet$executor().realmGet$fullname());
        if (note.realmGet$executor().realmGet$organization() != null) {
            binding.executorOrg.setText(note.realmGet$executor().realmGet$organization());
        }

        onSave();
    }

    @Override
    public void setContracts(List<ContractEntity> data) {
        contractEntities = data;

        if (contractEntities.size() == 1) {
            ContractEntity selectedContract = contractEntities.get(0);
            if (selectedContract != null) {
                note.setContractEntityUpdate(selectedContract);
                binding.counterpartyContract.setText(note.realmGet$contractEntity().realmGet$title());
            }
            onSave();
        }

        getDictionary();
    }

    @Override
    public void onSuccessInspectionCreated(StructureNote noteData) {
        note = noteData;
        onNoteInit();
        notePresenter.saveNoteLocal(rootStructure, note, currentStructurePath);
    }

    @Override
    public void onGetOrganizationUserDataSuccess(List<OrganizationUserEntity> data) {
        organizationUserEntities = data;
    }

    @Override
    public void onGetDataSuccess(List<OrganizationEntity> data) {
        organizationEntities = data;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onLoad(List<StructureParticipant> participants) { }

// </editor-fold>
}

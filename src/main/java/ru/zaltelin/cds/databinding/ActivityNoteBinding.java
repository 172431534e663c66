/*
 * Gives typed access to the views of the activity_note layout through one object. The inflate
 * methods build the view tree from R.layout.activity_note and pass its root to bind. bind looks up
 * each required child by resource ID and casts it to the field's class. It then either builds the
 * binding or throws NullPointerException naming the first ID it could not find. All fields are
 * final and set once by the private constructor, so an instance can only come from bind, directly
 * or through inflate; the root is a CoordinatorLayout, returned by getRoot and also exposed as
 * pdfContainer.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.components.BreadcrumbsLayout;

/**
 * Meets the ViewBinding contract by returning the CoordinatorLayout root from getRoot. An instance
 * is a fixed set of references taken at bind time: views added to or replaced in the tree
 * afterwards are not reflected in these fields.
 */
public final class ActivityNoteBinding implements ViewBinding {
  /**
   * The root of the bound tree, private and reachable only through getRoot. bind stores the same
   * object here and in pdfContainer, so the two always refer to one view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is filled by an ID lookup anywhere beneath the root, not by position. A view
   * can therefore move to another container in the layout without breaking bind, as long as its ID
   * and class stay the same.
   */
  @NonNull
  public final LinearLayout acceptLayout;

  @NonNull
  public final ImageButton addComment;

  @NonNull
  public final RecyclerView auditsList;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView authorOrg;

  /**
   * BreadcrumbsLayout is this project's own view class. The view carrying R.id.breadcrumbsLayout
   * must be that class or a subclass; otherwise the assignment in bind fails with
   * ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public final BreadcrumbsLayout breadcrumbsLayout;

  @NonNull
  public final LinearLayout btnShowComments;

  @NonNull
  public final LinearLayout btnShowFiles;

  @NonNull
  public final LinearLayout btnShowHistory;

  @NonNull
  public final Button buttonAccept;

  @NonNull
  public final Button buttonReject;

  @NonNull
  public final ImageButton cameraButton;

  @NonNull
  public final ConstraintLayout cameraLayout;

  /**
   * The CardView type here is the androidx.cardview one, so the element with R.id.capture must be
   * that class or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final CardView capture;

  @NonNull
  public final ImageView captureImg;

  @NonNull
  public final EditText comment;

  @NonNull
  public final ProgressBar commentProgress;

  @NonNull
  public final RecyclerView commentsList;

  @NonNull
  public final ImageButton correctiveSave;

  @NonNull
  public final EditText correctiveText;

  @NonNull
  public final TextView correctiveView;

  @NonNull
  public final TextView counterpartyContract;

  @NonNull
  public final LinearLayout counterpartyContractLayout;

  @NonNull
  public final EditText counterpartyContractTitle;

  @NonNull
  public final ImageButton counterpartyContractTitleSave;

  @NonNull
  public final TextView counterpartyContractTitleView;

  @NonNull
  public final RelativeLayout counterpartyEditContractLayout;

  @NonNull
  public final Button createFineManual;

  @NonNull
  public final Button createSheet;

  /**
   * The only field typed as plain View, so the cast in bind accepts any widget class carrying
   * R.id.createSheetDelimetr; for this ID only its absence makes bind fail.
   */
  @NonNull
  public final View createSheetDelimetr;

  @NonNull
  public final TextView dateAdded;

  @NonNull
  public final TextView dateDeadline;

  @NonNull
  public final ImageView dateDeadlinePencil;

  @NonNull
  public final LinearLayout dateDeadlineTitle;

  @NonNull
  public final Button deleteCritical;

  @NonNull
  public final ImageView deleteWorkTypeCross;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final RecyclerView dictionariesList;

  @NonNull
  public final TextView executor;

  @NonNull
  public final TextView executorOrg;

  @NonNull
  public final ProgressBar fileProgress;

  @NonNull
  public final RecyclerView filesList;

  @NonNull
  public final CheckBox fine;

  @NonNull
  public final LinearLayout flashLayout;

  @NonNull
  public final TextView flashText;

  @NonNull
  public final TextView generalContractor;

  @NonNull
  public final TextView generalContractorExecutor;

  @NonNull
  public final LinearLayout generalContractorExecutorLayout;

  @NonNull
  public final LinearLayout generalContractorLayout;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final EditText indexEditText;

  @NonNull
  public final RelativeLayout indexLayout;

  @NonNull
  public final TextView indexLayoutTitle;

  @NonNull
  public final ImageButton indexSave;

  @NonNull
  public final TextView indexView;

  @NonNull
  public final EditText inspectionNumberEditText;

  @NonNull
  public final RelativeLayout inspectionNumberLayout;

  @NonNull
  public final TextView inspectionNumberLayoutTitle;

  @NonNull
  public final ImageButton inspectionNumberSave;

  @NonNull
  public final TextView inspectionNumberView;

  @NonNull
  public final CheckBox isCritical;

  /**
   * Filled from the view with R.id.layout. The constructor parameter is named layout and is stored
   * under this field name, so the two names must be matched by hand when reading or changing the
   * constructor.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  /**
   * This field is typed RelativeLayout, and bind casts the view with R.id.linearLayout to that
   * class. Changing that element in the layout to another container class makes bind throw
   * ClassCastException unless this type changes with it.
   */
  @NonNull
  public final RelativeLayout linearLayout;

  @NonNull
  public final RelativeLayout locationCritical;

  @NonNull
  public final EditText locationEditText;

  @NonNull
  public final RelativeLayout locationFine;

  @NonNull
  public final RelativeLayout locationLayout;

  @NonNull
  public final TextView locationLayoutTitle;

  @NonNull
  public final ImageButton locationSave;

  @NonNull
  public final TextView locationView;

  /**
   * NestedScrollView from androidx.core.widget; the element with R.id.main_view must be that class
   * or a subclass, and a platform ScrollView with this ID would fail the cast in bind.
   */
  @NonNull
  public final NestedScrollView mainView;

  @NonNull
  public final TextView noComments;

  @NonNull
  public final TextView noFiles;

  @NonNull
  public final TextView ntd;

  @NonNull
  public final TextView number;

  /**
   * Not looked up by ID: bind casts the root itself into this field, so it is the same object as
   * rootView and the value of getRoot. Any change made through it, such as visibility or added
   * children, applies to the root of the whole bound tree.
   */
  @NonNull
  public final CoordinatorLayout pdfContainer;

  /**
   * Holds a nested binding, not a View. bind finds the view with R.id.preloader, passes it to
   * PreloaderBinding.bind and stores the returned object here; the raw preloader view itself is
   * not kept in any field.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final TextView qualityControlTitle;

  @NonNull
  public final Button remove;

  @NonNull
  public final ProgressBar removeProgress;

  @NonNull
  public final EditText retentionCount;

  @NonNull
  public final LinearLayout retentionCountLayout;

  @NonNull
  public final ImageButton retentionCountSave;

  @NonNull
  public final TextView retentionCountView;

  /**
   * retentionStatus, retentionUnit and states are Spinners. The binding keeps only the references:
   * adapters, listeners and the current selection all live in the Spinner objects and must be set
   * or read there.
   */
  @NonNull
  public final Spinner retentionStatus;

  @NonNull
  public final LinearLayout retentionStatusLayout;

  @NonNull
  public final TextView retentionStatusTitle;

  @NonNull
  public final TextView retentionTitle;

  @NonNull
  public final Spinner retentionUnit;

  @NonNull
  public final LinearLayout retentionUnitLayout;

  @NonNull
  public final LinearLayout selectAudit;

  @NonNull
  public final ImageView selectAuditPencil;

  @NonNull
  public final ImageView selectCounterpartyContract;

  @NonNull
  public final RelativeLayout selectCounterpartyContractLayout;

  @NonNull
  public final LinearLayout selectDictionary;

  @NonNull
  public final ImageView selectDictionaryPencil;

  @NonNull
  public final RelativeLayout selectExecutor;

  @NonNull
  public final ImageView selectExecutorPencil;

  @NonNull
  public final ImageView selectGeneralContractor;

  @NonNull
  public final RelativeLayout selectGeneralContractorExecutor;

  @NonNull
  public final ImageView selectGeneralContractorExecutorPencil;

  @NonNull
  public final RelativeLayout selectGeneralContractorLayout;

  @NonNull
  public final LinearLayout selectNtd;

  @NonNull
  public final ImageView selectNtdPencil;

  @NonNull
  public final ImageView selectSubcontractorOrganization;

  @NonNull
  public final RelativeLayout selectSubcontractorOrganizationLayout;

  @NonNull
  public final LinearLayout selectWorkType;

  @NonNull
  public final ImageView selectWorkTypePencil;

  @NonNull
  public final Spinner states;

  @NonNull
  public final TextView subcontractorOrg;

  @NonNull
  public final EditText text;

  @NonNull
  public final ImageButton textSave;

  @NonNull
  public final EditText title;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ImageButton titleSave;

  @NonNull
  public final TextView titleView;

  /**
   * This is the AppCompat Toolbar from androidx.appcompat.widget, not android.widget.Toolbar. The
   * element with R.id.toolbar must be the AppCompat class or a subclass for the cast in bind to
   * pass.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton uploadButton;

  /**
   * PreviewView comes from the CameraX view library. bind only stores the reference; nothing in
   * this class connects it to a camera.
   */
  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final TextView workTypeValue;

  /**
   * Private, so bind is its only caller. Parameters are positional and many share a type
   * (TextView, EditText, ImageButton and others). Swapping two same-typed arguments in the call in
   * bind compiles without error and silently binds each field to the other's view, so that
   * argument list must keep exactly this order.
   */
  private ActivityNoteBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout acceptLayout,
      @NonNull ImageButton addComment, @NonNull RecyclerView auditsList, @NonNull TextView author,
      @NonNull TextView authorOrg, @NonNull BreadcrumbsLayout breadcrumbsLayout,
      @NonNull LinearLayout btnShowComments, @NonNull LinearLayout btnShowFiles,
      @NonNull LinearLayout btnShowHistory, @NonNull Button buttonAccept,
      @NonNull Button buttonReject, @NonNull ImageButton cameraButton,
      @NonNull ConstraintLayout cameraLayout, @NonNull CardView capture,
      @NonNull ImageView captureImg, @NonNull EditText comment,
      @NonNull ProgressBar commentProgress, @NonNull RecyclerView commentsList,
      @NonNull ImageButton correctiveSave, @NonNull EditText correctiveText,
      @NonNull TextView correctiveView, @NonNull TextView counterpartyContract,
      @NonNull LinearLayout counterpartyContractLayout,
      @NonNull EditText counterpartyContractTitle,
      @NonNull ImageButton counterpartyContractTitleSave,
      @NonNull TextView counterpartyContractTitleView,
      @NonNull RelativeLayout counterpartyEditContractLayout, @NonNull Button createFineManual,
      @NonNull Button createSheet, @NonNull View createSheetDelimetr, @NonNull TextView dateAdded,
      @NonNull TextView dateDeadline, @NonNull ImageView dateDeadlinePencil,
      @NonNull LinearLayout dateDeadlineTitle, @NonNull Button deleteCritical,
      @NonNull ImageView deleteWorkTypeCross, @NonNull TextView descriptionView,
      @NonNull RecyclerView dictionariesList, @NonNull TextView executor,
      @NonNull TextView executorOrg, @NonNull ProgressBar fileProgress,
      @NonNull RecyclerView filesList, @NonNull CheckBox fine, @NonNull LinearLayout flashLayout,
      @NonNull TextView flashText, @NonNull TextView generalContractor,
      @NonNull TextView generalContractorExecutor,
      @NonNull LinearLayout generalContractorExecutorLayout,
      @NonNull LinearLayout generalContractorLayout, @NonNull RecyclerView historyList,
      @NonNull EditText indexEditText, @NonNull RelativeLayout indexLayout,
      @NonNull TextView indexLayoutTitle, @NonNull ImageButton indexSave,
      @NonNull TextView indexView, @NonNull EditText inspectionNumberEditText,
      @NonNull RelativeLayout inspectionNumberLayout,
      @NonNull TextView inspectionNumberLayoutTitle, @NonNull ImageButton inspectionNumberSave,
      @NonNull TextView inspectionNumberView, @NonNull CheckBox isCritical,
      @NonNull ConstraintLayout layout, @NonNull RelativeLayout linearLayout,
      @NonNull RelativeLayout locationCritical, @NonNull EditText locationEditText,
      @NonNull RelativeLayout locationFine, @NonNull RelativeLayout locationLayout,
      @NonNull TextView locationLayoutTitle, @NonNull ImageButton locationSave,
      @NonNull TextView locationView, @NonNull NestedScrollView mainView,
      @NonNull TextView noComments, @NonNull TextView noFiles, @NonNull TextView ntd,
      @NonNull TextView number, @NonNull CoordinatorLayout pdfContainer,
      @NonNull PreloaderBinding preloader, @NonNull TextView qualityControlTitle,
      @NonNull Button remove, @NonNull ProgressBar removeProgress, @NonNull EditText retentionCount,
      @NonNull LinearLayout retentionCountLayout, @NonNull ImageButton retentionCountSave,
      @NonNull TextView retentionCountView, @NonNull Spinner retentionStatus,
      @NonNull LinearLayout retentionStatusLayout, @NonNull TextView retentionStatusTitle,
      @NonNull TextView retentionTitle, @NonNull Spinner retentionUnit,
      @NonNull LinearLayout retentionUnitLayout, @NonNull LinearLayout selectAudit,
      @NonNull ImageView selectAuditPencil, @NonNull ImageView selectCounterpartyContract,
      @NonNull RelativeLayout selectCounterpartyContractLayout,
      @NonNull LinearLayout selectDictionary, @NonNull ImageView selectDictionaryPencil,
      @NonNull RelativeLayout selectExecutor, @NonNull ImageView selectExecutorPencil,
      @NonNull ImageView selectGeneralContractor,
      @NonNull RelativeLayout selectGeneralContractorExecutor,
      @NonNull ImageView selectGeneralContractorExecutorPencil,
      @NonNull RelativeLayout selectGeneralContractorLayout, @NonNull LinearLayout selectNtd,
      @NonNull ImageView selectNtdPencil, @NonNull ImageView selectSubcontractorOrganization,
      @NonNull RelativeLayout selectSubcontractorOrganizationLayout,
      @NonNull LinearLayout selectWorkType, @NonNull ImageView selectWorkTypePencil,
      @NonNull Spinner states, @NonNull TextView subcontractorOrg, @NonNull EditText text,
      @NonNull ImageButton textSave, @NonNull EditText title,
      @NonNull RelativeLayout titleLayout, @NonNull ImageButton titleSave,
      @NonNull TextView titleView, @NonNull Toolbar toolbar, @NonNull ImageButton uploadButton,
      @NonNull PreviewView viewFinder, @NonNull TextView workTypeValue) {
    // Plain reference stores with no checks. The fields are non-null only because bind rejects
    // each null lookup before calling here; the @NonNull annotations themselves are not enforced
    // at run time.
    this.rootView = rootView;
    this.acceptLayout = acceptLayout;
    this.addComment = addComment;
    this.auditsList = auditsList;
    this.author = author;
    this.authorOrg = authorOrg;
    this.breadcrumbsLayout = breadcrumbsLayout;
    this.btnShowComments = btnShowComments;
    this.btnShowFiles = btnShowFiles;
    this.btnShowHistory = btnShowHistory;
    this.buttonAccept = buttonAccept;
    this.buttonReject = buttonReject;
    this.cameraButton = cameraButton;
    this.cameraLayout = cameraLayout;
    this.capture = capture;
    this.captureImg = captureImg;
    this.comment = comment;
    this.commentProgress = commentProgress;
    this.commentsList = commentsList;
    this.correctiveSave = correctiveSave;
    this.correctiveText = correctiveText;
    this.correctiveView = correctiveView;
    this.counterpartyContract = counterpartyContract;
    this.counterpartyContractLayout = counterpartyContractLayout;
    this.counterpartyContractTitle = counterpartyContractTitle;
    this.counterpartyContractTitleSave = counterpartyContractTitleSave;
    this.counterpartyContractTitleView = counterpartyContractTitleView;
    this.counterpartyEditContractLayout = counterpartyEditContractLayout;
    this.createFineManual = createFineManual;
    this.createSheet = createSheet;
    this.createSheetDelimetr = createSheetDelimetr;
    this.dateAdded = dateAdded;
    this.dateDeadline = dateDeadline;
    this.dateDeadlinePencil = dateDeadlinePencil;
    this.dateDeadlineTitle = dateDeadlineTitle;
    this.deleteCritical = deleteCritical;
    this.deleteWorkTypeCross = deleteWorkTypeCross;
    this.descriptionView = descriptionView;
    this.dictionariesList = dictionariesList;
    this.executor = executor;
    this.executorOrg = executorOrg;
    this.fileProgress = fileProgress;
    this.filesList = filesList;
    this.fine = fine;
    this.flashLayout = flashLayout;
    this.flashText = flashText;
    this.generalContractor = generalContractor;
    this.generalContractorExecutor = generalContractorExecutor;
    this.generalContractorExecutorLayout = generalContractorExecutorLayout;
    this.generalContractorLayout = generalContractorLayout;
    this.historyList = historyList;
    this.indexEditText = indexEditText;
    this.indexLayout = indexLayout;
    this.indexLayoutTitle = indexLayoutTitle;
    this.indexSave = indexSave;
    this.indexView = indexView;
    this.inspectionNumberEditText = inspectionNumberEditText;
    this.inspectionNumberLayout = inspectionNumberLayout;
    this.inspectionNumberLayoutTitle = inspectionNumberLayoutTitle;
    this.inspectionNumberSave = inspectionNumberSave;
    this.inspectionNumberView = inspectionNumberView;
    this.isCritical = isCritical;
    // The only assignment whose field name differs from its parameter name: parameter layout,
    // which comes from R.id.layout, is stored in layout_2.
    this.layout_2 = layout;
    this.linearLayout = linearLayout;
    this.locationCritical = locationCritical;
    this.locationEditText = locationEditText;
    this.locationFine = locationFine;
    this.locationLayout = locationLayout;
    this.locationLayoutTitle = locationLayoutTitle;
    this.locationSave = locationSave;
    this.locationView = locationView;
    this.mainView = mainView;
    this.noComments = noComments;
    this.noFiles = noFiles;
    this.ntd = ntd;
    this.number = number;
    // Receives the root cast in bind, the same reference that the first assignment stored in
    // rootView.
    this.pdfContainer = pdfContainer;
    // Stores the nested binding built in bind, not the preloader view it was built from.
    this.preloader = preloader;
    this.qualityControlTitle = qualityControlTitle;
    this.remove = remove;
    this.removeProgress = removeProgress;
    this.retentionCount = retentionCount;
    this.retentionCountLayout = retentionCountLayout;
    this.retentionCountSave = retentionCountSave;
    this.retentionCountView = retentionCountView;
    this.retentionStatus = retentionStatus;
    this.retentionStatusLayout = retentionStatusLayout;
    this.retentionStatusTitle = retentionStatusTitle;
    this.retentionTitle = retentionTitle;
    this.retentionUnit = retentionUnit;
    this.retentionUnitLayout = retentionUnitLayout;
    this.selectAudit = selectAudit;
    this.selectAuditPencil = selectAuditPencil;
    this.selectCounterpartyContract = selectCounterpartyContract;
    this.selectCounterpartyContractLayout = selectCounterpartyContractLayout;
    this.selectDictionary = selectDictionary;
    this.selectDictionaryPencil = selectDictionaryPencil;
    this.selectExecutor = selectExecutor;
    this.selectExecutorPencil = selectExecutorPencil;
    this.selectGeneralContractor = selectGeneralContractor;
    this.selectGeneralContractorExecutor = selectGeneralContractorExecutor;
    this.selectGeneralContractorExecutorPencil = selectGeneralContractorExecutorPencil;
    this.selectGeneralContractorLayout = selectGeneralContractorLayout;
    this.selectNtd = selectNtd;
    this.selectNtdPencil = selectNtdPencil;
    this.selectSubcontractorOrganization = selectSubcontractorOrganization;
    this.selectSubcontractorOrganizationLayout = selectSubcontractorOrganizationLayout;
    this.selectWorkType = selectWorkType;
    this.selectWorkTypePencil = selectWorkTypePencil;
    this.states = states;
    this.subcontractorOrg = subcontractorOrg;
    this.text = text;
    this.textSave = textSave;
    this.title = title;
    this.titleLayout = titleLayout;
    this.titleSave = titleSave;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.uploadButton = uploadButton;
    this.viewFinder = viewFinder;
    this.workTypeValue = workTypeValue;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers can use the
   * coordinator on the root without a cast. It returns the stored field on every call and never
   * re-inflates.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing; the returned tree is detached. With no parent
   * the inflater cannot build LayoutParams for the root, so the root element's layout attributes
   * are not applied to it by this call.
   */
  @NonNull
  public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_note against parent and binds the result. When attachToParent is true,
   * parent must be non-null because addView is called on it. When false, parent may be null and
   * serves only as the source of layout params during inflation.
   */
  @NonNull
  public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach, so the inflater
    // returns the layout's own root. With true it would return parent, and bind would then search
    // parent's tree and try to cast parent to CoordinatorLayout.
    View root = inflater.inflate(R.layout.activity_note, parent, false);
    // Attachment is done by hand after inflation, keeping the layout params the inflater built
    // from parent. The result matches inflating with attachToRoot true while this method still
    // holds the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required view is missing, the exception is thrown after
    // the tree is already inside parent, and those inflated views stay there.
    return bind(root);
  }

  /**
   * Binds an already inflated tree. rootView must be a CoordinatorLayout whose descendants carry
   * every required ID. A root that is not a ViewGroup has no children to search, so the first
   * lookup fails and the message names accept_layout. A root of the wrong ViewGroup class throws
   * ClassCastException at the pdfContainer cast, but only if every lookup before that cast
   * succeeded, because an earlier missing ID ends the method first.
   */
  @NonNull
  public static ActivityNoteBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first one missing is reported by its ID.
    int id;
    // A labeled block, not a loop: each failed check leaves it with break missingId, skipping the
    // remaining lookups and the return and landing at the exception after the block. The label
    // shares its name with the String declared after the block, which Java allows because labels
    // and variables live in separate namespaces.
    missingId: {
      // Lookups run in alphabetical order of the field names, from acceptLayout here to
      // workTypeValue at the end. When several views are absent, only the earliest in that order
      // is reported. Example: with both comment and toolbar missing, the message names comment,
      // and toolbar's absence shows only once comment is restored.
      id = R.id.accept_layout;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none has the ID. Its generic return type is inferred from this variable, so the
      // assignment carries a cast: a view that has the ID but another class throws
      // ClassCastException here instead of reaching the null check.
      LinearLayout acceptLayout = ViewBindings.findChildViewById(rootView, id);
      // id was set before the lookup, so breaking here leaves it holding R.id.accept_layout for
      // the message. Every later step repeats this assign, look up, check order; moving an
      // assignment after its lookup would make a failure report the previous view's ID.
      if (acceptLayout == null) {
        break missingId;
      }

      id = R.id.addComment;
      ImageButton addComment = ViewBindings.findChildViewById(rootView, id);
      if (addComment == null) {
        break missingId;
      }

      id = R.id.auditsList;
      RecyclerView auditsList = ViewBindings.findChildViewById(rootView, id);
      if (auditsList == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.authorOrg;
      TextView authorOrg = ViewBindings.findChildViewById(rootView, id);
      if (authorOrg == null) {
        break missingId;
      }

      id = R.id.breadcrumbsLayout;
      BreadcrumbsLayout breadcrumbsLayout = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumbsLayout == null) {
        break missingId;
      }

      id = R.id.btnShowComments;
      LinearLayout btnShowComments = ViewBindings.findChildViewById(rootView, id);
      if (btnShowComments == null) {
        break missingId;
      }

      id = R.id.btnShowFiles;
      LinearLayout btnShowFiles = ViewBindings.findChildViewById(rootView, id);
      if (btnShowFiles == null) {
        break missingId;
      }

      id = R.id.btnShowHistory;
      LinearLayout btnShowHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnShowHistory == null) {
        break missingId;
      }

      id = R.id.button_accept;
      Button buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.button_reject;
      Button buttonReject = ViewBindings.findChildViewById(rootView, id);
      if (buttonReject == null) {
        break missingId;
      }

      id = R.id.cameraButton;
      ImageButton cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      // camera_layout, capture, captureImg, flash_layout, flash_text and view_finder are required
      // like any other view, so bind fails whenever the layout lacks one of them; no field of this
      // binding is nullable or optional.
      id = R.id.camera_layout;
      ConstraintLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.capture;
      CardView capture = ViewBindings.findChildViewById(rootView, id);
      if (capture == null) {
        break missingId;
      }

      id = R.id.captureImg;
      ImageView captureImg = ViewBindings.findChildViewById(rootView, id);
      if (captureImg == null) {
        break missingId;
      }

      // If two views below the root shared an ID, the search would go through the root's children
      // in order, and the first child subtree holding the ID would supply the match. The other
      // view would then be unreachable through this binding.
      id = R.id.comment;
      EditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.commentProgress;
      ProgressBar commentProgress = ViewBindings.findChildViewById(rootView, id);
      if (commentProgress == null) {
        break missingId;
      }

      id = R.id.commentsList;
      RecyclerView commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.correctiveSave;
      ImageButton correctiveSave = ViewBindings.findChildViewById(rootView, id);
      if (correctiveSave == null) {
        break missingId;
      }

      id = R.id.correctiveText;
      EditText correctiveText = ViewBindings.findChildViewById(rootView, id);
      if (correctiveText == null) {
        break missingId;
      }

      id = R.id.correctiveView;
      TextView correctiveView = ViewBindings.findChildViewById(rootView, id);
      if (correctiveView == null) {
        break missingId;
      }

      id = R.id.counterpartyContract;
      TextView counterpartyContract = ViewBindings.findChildViewById(rootView, id);
      if (counterpartyContract == null) {
        break missingId;
      }

      id = R.id.counterpartyContractLayout;
      LinearLayout counterpartyContractLayout = ViewBindings.findChildViewById(rootView, id);
      if (counterpartyContractLayout == null) {
        break missingId;
      }

      id = R.id.counterpartyContractTitle;
      EditText counterpartyContractTitle = ViewBindings.findChildViewById(rootView, id);
      if (counterpartyContractTitle == null) {
        break missingId;
      }

      id = R.id.counterpartyContractTitleSave;
      ImageButton counterpartyContractTitleSave = ViewBindings.findChildViewById(rootView, id);
      if (counterpartyContractTitleSave == null) {
        break missingId;
      }

      id = R.id.counterpartyContractTitleView;
      TextView counterpartyContractTitleView = ViewBindings.findChildViewById(rootView, id);
      if (counterpartyContractTitleView == null) {
        break missingId;
      }

      id = R.id.counterpartyEditContractLayout;
      RelativeLayout counterpartyEditContractLayout = ViewBindings.findChildViewById(rootView, id);
      if (counterpartyEditContractLayout == null) {
        break missingId;
      }

      id = R.id.createFineManual;
      Button createFineManual = ViewBindings.findChildViewById(rootView, id);
      if (createFineManual == null) {
        break missingId;
      }

      id = R.id.create_sheet;
      Button createSheet = ViewBindings.findChildViewById(rootView, id);
      if (createSheet == null) {
        break missingId;
      }

      id = R.id.createSheetDelimetr;
      View createSheetDelimetr = ViewBindings.findChildViewById(rootView, id);
      if (createSheetDelimetr == null) {
        break missingId;
      }

      id = R.id.dateAdded;
      TextView dateAdded = ViewBindings.findChildViewById(rootView, id);
      if (dateAdded == null) {
        break missingId;
      }

      id = R.id.dateDeadline;
      TextView dateDeadline = ViewBindings.findChildViewById(rootView, id);
      if (dateDeadline == null) {
        break missingId;
      }

      id = R.id.dateDeadlinePencil;
      ImageView dateDeadlinePencil = ViewBindings.findChildViewById(rootView, id);
      if (dateDeadlinePencil == null) {
        break missingId;
      }

      id = R.id.dateDeadlineTitle;
      LinearLayout dateDeadlineTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateDeadlineTitle == null) {
        break missingId;
      }

      id = R.id.deleteCritical;
      Button deleteCritical = ViewBindings.findChildViewById(rootView, id);
      if (deleteCritical == null) {
        break missingId;
      }

      id = R.id.deleteWorkTypeCross;
      ImageView deleteWorkTypeCross = ViewBindings.findChildViewById(rootView, id);
      if (deleteWorkTypeCross == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.dictionariesList;
      RecyclerView dictionariesList = ViewBindings.findChildViewById(rootView, id);
      if (dictionariesList == null) {
        break missingId;
      }

      id = R.id.executor;
      TextView executor = ViewBindings.findChildViewById(rootView, id);
      if (executor == null) {
        break missingId;
      }

      id = R.id.executorOrg;
      TextView executorOrg = ViewBindings.findChildViewById(rootView, id);
      if (executorOrg == null) {
        break missingId;
      }

      id = R.id.fileProgress;
      ProgressBar fileProgress = ViewBindings.findChildViewById(rootView, id);
      if (fileProgress == null) {
        break missingId;
      }

      id = R.id.filesList;
      RecyclerView filesList = ViewBindings.findChildViewById(rootView, id);
      if (filesList == null) {
        break missingId;
      }

      id = R.id.fine;
      CheckBox fine = ViewBindings.findChildViewById(rootView, id);
      if (fine == null) {
        break missingId;
      }

      id = R.id.flash_layout;
      LinearLayout flashLayout = ViewBindings.findChildViewById(rootView, id);
      if (flashLayout == null) {
        break missingId;
      }

      id = R.id.flash_text;
      TextView flashText = ViewBindings.findChildViewById(rootView, id);
      if (flashText == null) {
        break missingId;
      }

      id = R.id.generalContractor;
      TextView generalContractor = ViewBindings.findChildViewById(rootView, id);
      if (generalContractor == null) {
        break missingId;
      }

      id = R.id.generalContractorExecutor;
      TextView generalContractorExecutor = ViewBindings.findChildViewById(rootView, id);
      if (generalContractorExecutor == null) {
        break missingId;
      }

      id = R.id.generalContractorExecutorLayout;
      LinearLayout generalContractorExecutorLayout = ViewBindings.findChildViewById(rootView, id);
      if (generalContractorExecutorLayout == null) {
        break missingId;
      }

      id = R.id.generalContractorLayout;
      LinearLayout generalContractorLayout = ViewBindings.findChildViewById(rootView, id);
      if (generalContractorLayout == null) {
        break missingId;
      }

      id = R.id.historyList;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.indexEditText;
      EditText indexEditText = ViewBindings.findChildViewById(rootView, id);
      if (indexEditText == null) {
        break missingId;
      }

      id = R.id.indexLayout;
      RelativeLayout indexLayout = ViewBindings.findChildViewById(rootView, id);
      if (indexLayout == null) {
        break missingId;
      }

      id = R.id.indexLayoutTitle;
      TextView indexLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (indexLayoutTitle == null) {
        break missingId;
      }

      id = R.id.indexSave;
      ImageButton indexSave = ViewBindings.findChildViewById(rootView, id);
      if (indexSave == null) {
        break missingId;
      }

      id = R.id.indexView;
      TextView indexView = ViewBindings.findChildViewById(rootView, id);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.inspectionNumberEditText;
      EditText inspectionNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (inspectionNumberEditText == null) {
        break missingId;
      }

      id = R.id.inspectionNumberLayout;
      RelativeLayout inspectionNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (inspectionNumberLayout == null) {
        break missingId;
      }

      id = R.id.inspectionNumberLayoutTitle;
      TextView inspectionNumberLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (inspectionNumberLayoutTitle == null) {
        break missingId;
      }

      id = R.id.inspectionNumberSave;
      ImageButton inspectionNumberSave = ViewBindings.findChildViewById(rootView, id);
      if (inspectionNumberSave == null) {
        break missingId;
      }

      id = R.id.inspectionNumberView;
      TextView inspectionNumberView = ViewBindings.findChildViewById(rootView, id);
      if (inspectionNumberView == null) {
        break missingId;
      }

      id = R.id.isCritical;
      CheckBox isCritical = ViewBindings.findChildViewById(rootView, id);
      if (isCritical == null) {
        break missingId;
      }

      // The local is named layout while the field it ends up in is layout_2. The constructor call
      // at the end passes it in the slot of the parameter named layout.
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      RelativeLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.locationCritical;
      RelativeLayout locationCritical = ViewBindings.findChildViewById(rootView, id);
      if (locationCritical == null) {
        break missingId;
      }

      id = R.id.locationEditText;
      EditText locationEditText = ViewBindings.findChildViewById(rootView, id);
      if (locationEditText == null) {
        break missingId;
      }

      id = R.id.locationFine;
      RelativeLayout locationFine = ViewBindings.findChildViewById(rootView, id);
      if (locationFine == null) {
        break missingId;
      }

      id = R.id.locationLayout;
      RelativeLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.locationLayoutTitle;
      TextView locationLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationLayoutTitle == null) {
        break missingId;
      }

      id = R.id.locationSave;
      ImageButton locationSave = ViewBindings.findChildViewById(rootView, id);
      if (locationSave == null) {
        break missingId;
      }

      id = R.id.locationView;
      TextView locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = R.id.main_view;
      NestedScrollView mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.noComments;
      TextView noComments = ViewBindings.findChildViewById(rootView, id);
      if (noComments == null) {
        break missingId;
      }

      id = R.id.noFiles;
      TextView noFiles = ViewBindings.findChildViewById(rootView, id);
      if (noFiles == null) {
        break missingId;
      }

      id = R.id.ntd;
      TextView ntd = ViewBindings.findChildViewById(rootView, id);
      if (ntd == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // The root itself cannot come from findChildViewById, which searches only below it, so
      // pdfContainer is taken by casting rootView. The cast runs here, after the lookups up to
      // number, and throws ClassCastException if the root is not a CoordinatorLayout; the return
      // at the end repeats the same cast for the private root field.
      CoordinatorLayout pdfContainer = (CoordinatorLayout) rootView;

      // preloader is fetched as a plain View because only the nested binding built from it is
      // kept. If it is absent, the failure is reported like any other missing view, under
      // R.id.preloader.
      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // Runs only once the preloader view has been found non-null. If PreloaderBinding.bind
      // throws, that exception leaves this method as it is and skips the missing-view message
      // built after the block.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.qualityControlTitle;
      TextView qualityControlTitle = ViewBindings.findChildViewById(rootView, id);
      if (qualityControlTitle == null) {
        break missingId;
      }

      id = R.id.remove;
      Button remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.removeProgress;
      ProgressBar removeProgress = ViewBindings.findChildViewById(rootView, id);
      if (removeProgress == null) {
        break missingId;
      }

      id = R.id.retentionCount;
      EditText retentionCount = ViewBindings.findChildViewById(rootView, id);
      if (retentionCount == null) {
        break missingId;
      }

      id = R.id.retentionCountLayout;
      LinearLayout retentionCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (retentionCountLayout == null) {
        break missingId;
      }

      id = R.id.retentionCountSave;
      ImageButton retentionCountSave = ViewBindings.findChildViewById(rootView, id);
      if (retentionCountSave == null) {
        break missingId;
      }

      id = R.id.retentionCountView;
      TextView retentionCountView = ViewBindings.findChildViewById(rootView, id);
      if (retentionCountView == null) {
        break missingId;
      }

      // Like states further down, this lookup casts to android.widget.Spinner, so a view of
      // another class with this ID fails the cast rather than the null check.
      id = R.id.retentionStatus;
      Spinner retentionStatus = ViewBindings.findChildViewById(rootView, id);
      if (retentionStatus == null) {
        break missingId;
      }

      id = R.id.retentionStatusLayout;
      LinearLayout retentionStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (retentionStatusLayout == null) {
        break missingId;
      }

      id = R.id.retentionStatusTitle;
      TextView retentionStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (retentionStatusTitle == null) {
        break missingId;
      }

      id = R.id.retentionTitle;
      TextView retentionTitle = ViewBindings.findChildViewById(rootView, id);
      if (retentionTitle == null) {
        break missingId;
      }

      id = R.id.retentionUnit;
      Spinner retentionUnit = ViewBindings.findChildViewById(rootView, id);
      if (retentionUnit == null) {
        break missingId;
      }

      id = R.id.retentionUnitLayout;
      LinearLayout retentionUnitLayout = ViewBindings.findChildViewById(rootView, id);
      if (retentionUnitLayout == null) {
        break missingId;
      }

      id = R.id.selectAudit;
      LinearLayout selectAudit = ViewBindings.findChildViewById(rootView, id);
      if (selectAudit == null) {
        break missingId;
      }

      id = R.id.selectAuditPencil;
      ImageView selectAuditPencil = ViewBindings.findChildViewById(rootView, id);
      if (selectAuditPencil == null) {
        break missingId;
      }

      id = R.id.selectCounterpartyContract;
      ImageView selectCounterpartyContract = ViewBindings.findChildViewById(rootView, id);
      if (selectCounterpartyContract == null) {
        break missingId;
      }

      id = R.id.selectCounterpartyContractLayout;
      RelativeLayout selectCounterpartyContractLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectCounterpartyContractLayout == null) {
        break missingId;
      }

      id = R.id.selectDictionary;
      LinearLayout selectDictionary = ViewBindings.findChildViewById(rootView, id);
      if (selectDictionary == null) {
        break missingId;
      }

      id = R.id.selectDictionaryPencil;
      ImageView selectDictionaryPencil = ViewBindings.findChildViewById(rootView, id);
      if (selectDictionaryPencil == null) {
        break missingId;
      }

      id = R.id.selectExecutor;
      RelativeLayout selectExecutor = ViewBindings.findChildViewById(rootView, id);
      if (selectExecutor == null) {
        break missingId;
      }

      id = R.id.selectExecutorPencil;
      ImageView selectExecutorPencil = ViewBindings.findChildViewById(rootView, id);
      if (selectExecutorPencil == null) {
        break missingId;
      }

      id = R.id.selectGeneralContractor;
      ImageView selectGeneralContractor = ViewBindings.findChildViewById(rootView, id);
      if (selectGeneralContractor == null) {
        break missingId;
      }

      id = R.id.selectGeneralContractorExecutor;
      RelativeLayout selectGeneralContractorExecutor = ViewBindings.findChildViewById(rootView, id);
      if (selectGeneralContractorExecutor == null) {
        break missingId;
      }

      id = R.id.selectGeneralContractorExecutorPencil;
      ImageView selectGeneralContractorExecutorPencil = ViewBindings.findChildViewById(rootView, id);
      if (selectGeneralContractorExecutorPencil == null) {
        break missingId;
      }

      id = R.id.selectGeneralContractorLayout;
      RelativeLayout selectGeneralContractorLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectGeneralContractorLayout == null) {
        break missingId;
      }

      id = R.id.selectNtd;
      LinearLayout selectNtd = ViewBindings.findChildViewById(rootView, id);
      if (selectNtd == null) {
        break missingId;
      }

      id = R.id.selectNtdPencil;
      ImageView selectNtdPencil = ViewBindings.findChildViewById(rootView, id);
      if (selectNtdPencil == null) {
        break missingId;
      }

      id = R.id.selectSubcontractorOrganization;
      ImageView selectSubcontractorOrganization = ViewBindings.findChildViewById(rootView, id);
      if (selectSubcontractorOrganization == null) {
        break missingId;
      }

      id = R.id.selectSubcontractorOrganizationLayout;
      RelativeLayout selectSubcontractorOrganizationLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectSubcontractorOrganizationLayout == null) {
        break missingId;
      }

      id = R.id.selectWorkType;
      LinearLayout selectWorkType = ViewBindings.findChildViewById(rootView, id);
      if (selectWorkType == null) {
        break missingId;
      }

      id = R.id.selectWorkTypePencil;
      ImageView selectWorkTypePencil = ViewBindings.findChildViewById(rootView, id);
      if (selectWorkTypePencil == null) {
        break missingId;
      }

      id = R.id.states;
      Spinner states = ViewBindings.findChildViewById(rootView, id);
      if (states == null) {
        break missingId;
      }

      id = R.id.subcontractorOrg;
      TextView subcontractorOrg = ViewBindings.findChildViewById(rootView, id);
      if (subcontractorOrg == null) {
        break missingId;
      }

      // text and title are typed EditText, while titleView and similar fields are TextView.
      // Because EditText extends TextView, an EditText element passes a TextView cast, but a plain
      // TextView element with this ID fails the EditText cast.
      id = R.id.text;
      EditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textSave;
      ImageButton textSave = ViewBindings.findChildViewById(rootView, id);
      if (textSave == null) {
        break missingId;
      }

      id = R.id.title;
      EditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleSave;
      ImageButton titleSave = ViewBindings.findChildViewById(rootView, id);
      if (titleSave == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.uploadButton;
      ImageButton uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means every required ID was found and every
      // cast succeeded.
      id = R.id.workTypeValue;
      TextView workTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (workTypeValue == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. rootView is cast again for the
      // private root while pdfContainer is passed separately, so both fields receive one object,
      // and binding_preloader, not the raw preloader view, fills the preloader slot.
      return new ActivityNoteBinding((CoordinatorLayout) rootView, acceptLayout, addComment,
          auditsList, author, authorOrg, breadcrumbsLayout, btnShowComments, btnShowFiles,
          btnShowHistory, buttonAccept, buttonReject, cameraButton, cameraLayout, capture,
          captureImg, comment, commentProgress, commentsList, correctiveSave, correctiveText,
          correctiveView, counterpartyContract, counterpartyContractLayout, counterpartyContractTitle,
          counterpartyContractTitleSave, counterpartyContractTitleView, counterpartyEditContractLayout,
          createFineManual, createSheet, createSheetDelimetr, dateAdded, dateDeadline,
          dateDeadlinePencil, dateDeadlineTitle, deleteCritical, deleteWorkTypeCross,
          descriptionView, dictionariesList, executor, executorOrg, fileProgress, filesList, fine,
          flashLayout, flashText, generalContractor, generalContractorExecutor,
          generalContractorExecutorLayout, generalContractorLayout, historyList, indexEditText,
          indexLayout, indexLayoutTitle, indexSave, indexView, inspectionNumberEditText,
          inspectionNumberLayout, inspectionNumberLayoutTitle, inspectionNumberSave,
          inspectionNumberView, isCritical, layout, linearLayout, locationCritical, locationEditText,
          locationFine, locationLayout, locationLayoutTitle, locationSave, locationView, mainView,
          noComments, noFiles, ntd, number, pdfContainer, binding_preloader, qualityControlTitle,
          remove, removeProgress, retentionCount, retentionCountLayout, retentionCountSave,
          retentionCountView, retentionStatus, retentionStatusLayout, retentionStatusTitle,
          retentionTitle, retentionUnit, retentionUnitLayout, selectAudit, selectAuditPencil,
          selectCounterpartyContract, selectCounterpartyContractLayout, selectDictionary,
          selectDictionaryPencil, selectExecutor, selectExecutorPencil, selectGeneralContractor,
          selectGeneralContractorExecutor, selectGeneralContractorExecutorPencil,
          selectGeneralContractorLayout, selectNtd, selectNtdPencil, selectSubcontractorOrganization,
          selectSubcontractorOrganizationLayout, selectWorkType, selectWorkTypePencil, states,
          subcontractorOrg, text, textSave, title, titleLayout, titleSave, titleView, toolbar,
          uploadButton, viewFinder, workTypeValue);
    }
    // This is reached only through a break, so id is the first ID not found. getResourceName
    // yields the qualified form package:type/entry. Example: with accept_layout missing, the
    // message ends in ru.zaltelin.cds:id/accept_layout. id always comes from R.id, so the name lookup
    // resolves for these constants.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException with the resource name in the message. Callers
    // that want to handle an incomplete layout must catch that type, because this method never
    // returns null or a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the create_task layout to typed fields so callers can read and update the task screen's
 * text, input, list, spinner and camera views without their own lookups. inflate builds the view
 * tree, optionally adds it to a parent, and hands it to bind; bind can also be called alone on an
 * existing tree. bind checks each required id in a fixed order, casts the root for both rootView
 * and pdfContainer, and wraps the preloader subtree in its own PreloaderBinding. Either an
 * instance comes back with every looked-up view present, or the first missing id is named in a
 * NullPointerException.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.zaltelin.cds.R;

public final class CreateTaskBinding implements ViewBinding {
  /**
   * The CoordinatorLayout the layout inflates to; pdfContainer holds this same object, because
   * bind passes the cast root for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The binding only exposes these views; click listeners and text are attached by whatever code
   * holds the instance.
   */
  @NonNull
  public final ImageButton addComment;

  @NonNull
  public final ImageButton addFile;

  @NonNull
  public final TextView addTime;

  @NonNull
  public final TextView attachmentTitle;

  @NonNull
  public final TextView authorTitle;

  @NonNull
  public final TextView authorValue;

  @NonNull
  public final ConstraintLayout cameraLayout;

  /**
   * Bound as a CardView, not a button; the image inside it is reached through the separate
   * captureImg id.
   */
  @NonNull
  public final CardView capture;

  @NonNull
  public final ImageView captureImg;

  @NonNull
  public final TextView channelJobTitle;

  @NonNull
  public final EditText commentValue;

  @NonNull
  public final RecyclerView commentsList;

  @NonNull
  public final TextView commentsTitle;

  @NonNull
  public final TextView dateAndTimeTitle;

  @NonNull
  public final TextView dateCreatedTitle;

  @NonNull
  public final TextView dateCreatedValue;

  @NonNull
  public final LinearLayout dateTimeLayout;

  /**
   * Like statusSpinner, found but given no adapter here, so it shows nothing until the caller sets
   * one.
   */
  @NonNull
  public final AppCompatSpinner executorSpinner;

  @NonNull
  public final TextView executorTitle;

  @NonNull
  public final RecyclerView filesList;

  @NonNull
  public final LinearLayout flashLayout;

  @NonNull
  public final TextView flashText;

  @NonNull
  public final TextInputLayout historySelected;

  @NonNull
  public final TextView historyTitle;

  @NonNull
  public final TextInputEditText historyValue;

  /**
   * Typed as RelativeLayout even though the field and its id are named linearLayout; the type
   * comes from the lookup in bind.
   */
  @NonNull
  public final RelativeLayout linearLayout;

  @NonNull
  public final NestedScrollView mainView;

  @NonNull
  public final TextView nameProject;

  @NonNull
  public final TextView nameStructure;

  @NonNull
  public final TextView numberTask;

  /**
   * Not found by id: bind casts the root view itself, so this is the same object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout pdfContainer;

  /**
   * A nested binding, not a view; bind builds it from the subtree found under R.id.preloader, so
   * its fields point into that part of the tree.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final TextView showAllComments;

  @NonNull
  public final TextView showAllFiles;

  @NonNull
  public final TextInputLayout stageSelected;

  @NonNull
  public final TextView stageTitle;

  @NonNull
  public final TextInputEditText stageValue;

  @NonNull
  public final AppCompatSpinner statusSpinner;

  @NonNull
  public final ImageButton takePhoto;

  @NonNull
  public final TextView titleNumberTask;

  @NonNull
  public final TextView titleStatusTask;

  @NonNull
  public final TextView typeJobTitle;

  /**
   * The CameraX preview widget; this class only finds it, and connecting a camera to it is left to
   * the caller.
   */
  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final TextInputLayout workSectionSelected;

  @NonNull
  public final TextInputEditText workSectionValue;

  @NonNull
  public final TextInputLayout workTypeSelected;

  @NonNull
  public final TextInputEditText workTypeValue;

  /**
   * Private, so bind is the only way to build an instance; by then every looked-up argument has
   * passed its null check.
   */
  private CreateTaskBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton addComment,
      @NonNull ImageButton addFile, @NonNull TextView addTime, @NonNull TextView attachmentTitle,
      @NonNull TextView authorTitle, @NonNull TextView authorValue,
      @NonNull ConstraintLayout cameraLayout, @NonNull CardView capture,
      @NonNull ImageView captureImg, @NonNull TextView channelJobTitle,
      @NonNull EditText commentValue, @NonNull RecyclerView commentsList,
      @NonNull TextView commentsTitle, @NonNull TextView dateAndTimeTitle,
      @NonNull TextView dateCreatedTitle, @NonNull TextView dateCreatedValue,
      @NonNull LinearLayout dateTimeLayout, @NonNull AppCompatSpinner executorSpinner,
      @NonNull TextView executorTitle, @NonNull RecyclerView filesList,
      @NonNull LinearLayout flashLayout, @NonNull TextView flashText,
      @NonNull TextInputLayout historySelected, @NonNull TextView historyTitle,
      @NonNull TextInputEditText historyValue, @NonNull RelativeLayout linearLayout,
      @NonNull NestedScrollView mainView, @NonNull TextView nameProject,
      @NonNull TextView nameStructure, @NonNull TextView numberTask,
      @NonNull CoordinatorLayout pdfContainer, @NonNull PreloaderBinding preloader,
      @NonNull TextView showAllComments, @NonNull TextView showAllFiles,
      @NonNull TextInputLayout stageSelected, @NonNull TextView stageTitle,
      @NonNull TextInputEditText stageValue, @NonNull AppCompatSpinner statusSpinner,
      @NonNull ImageButton takePhoto, @NonNull TextView titleNumberTask,
      @NonNull TextView titleStatusTask, @NonNull TextView typeJobTitle,
      @NonNull PreviewView viewFinder, @NonNull TextInputLayout workSectionSelected,
      @NonNull TextInputEditText workSectionValue, @NonNull TextInputLayout workTypeSelected,
      @NonNull TextInputEditText workTypeValue) {
    this.rootView = rootView;
    this.addComment = addComment;
    this.addFile = addFile;
    this.addTime = addTime;
    this.attachmentTitle = attachmentTitle;
    this.authorTitle = authorTitle;
    this.authorValue = authorValue;
    this.cameraLayout = cameraLayout;
    this.capture = capture;
    this.captureImg = captureImg;
    this.channelJobTitle = channelJobTitle;
    this.commentValue = commentValue;
    this.commentsList = commentsList;
    this.commentsTitle = commentsTitle;
    this.dateAndTimeTitle = dateAndTimeTitle;
    this.dateCreatedTitle = dateCreatedTitle;
    this.dateCreatedValue = dateCreatedValue;
    this.dateTimeLayout = dateTimeLayout;
    this.executorSpinner = executorSpinner;
    this.executorTitle = executorTitle;
    this.filesList = filesList;
    this.flashLayout = flashLayout;
    this.flashText = flashText;
    this.historySelected = historySelected;
    this.historyTitle = historyTitle;
    this.historyValue = historyValue;
    this.linearLayout = linearLayout;
    this.mainView = mainView;
    this.nameProject = nameProject;
    this.nameStructure = nameStructure;
    this.numberTask = numberTask;
    this.pdfContainer = pdfContainer;
    this.preloader = preloader;
    this.showAllComments = showAllComments;
    this.showAllFiles = showAllFiles;
    this.stageSelected = stageSelected;
    this.stageTitle = stageTitle;
    this.stageValue = stageValue;
    this.statusSpinner = statusSpinner;
    this.takePhoto = takePhoto;
    this.titleNumberTask = titleNumberTask;
    this.titleStatusTask = titleStatusTask;
    this.typeJobTitle = typeJobTitle;
    this.viewFinder = viewFinder;
    this.workSectionSelected = workSectionSelected;
    this.workSectionValue = workSectionValue;
    this.workTypeSelected = workTypeSelected;
    this.workTypeValue = workTypeValue;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the view handed to bind, the one to put on screen; every typed field points into its
    // tree.
    return rootView;
  }

  @NonNull
  public static CreateTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, so the
    // caller must supply them when placing the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded: passing false lets parent supply LayoutParams without
    // attaching, and the view is added only below if asked.
    View root = inflater.inflate(R.layout.create_task, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; with attachToParent true and parent null this throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    // Binding straight after inflation means a layout that lacks a required id fails here, not
    // later when a field is first used.
    return bind(root);
  }

  @NonNull
  public static CreateTaskBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one leaves the block and is reported.
    int id;
    // Each lookup first stores its id in id, so after a break that variable names the view not
    // found; the return inside the block skips the error path entirely.
    missingId: {
      id = R.id.add_comment;
      // findChildViewById returns whatever type the variable asks for, so a view of another class
      // under this id throws ClassCastException at this assignment, before the null check.
      ImageButton addComment = ViewBindings.findChildViewById(rootView, id);
      if (addComment == null) {
        break missingId;
      }

      // Order matters only for the message: with both add_file and add_time absent, the break here
      // fires first and add_file is the one named.
      id = R.id.add_file;
      ImageButton addFile = ViewBindings.findChildViewById(rootView, id);
      if (addFile == null) {
        break missingId;
      }

      id = R.id.add_time;
      TextView addTime = ViewBindings.findChildViewById(rootView, id);
      if (addTime == null) {
        break missingId;
      }

      id = R.id.attachment_title;
      TextView attachmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTitle == null) {
        break missingId;
      }

      id = R.id.author_title;
      TextView authorTitle = ViewBindings.findChildViewById(rootView, id);
      if (authorTitle == null) {
        break missingId;
      }

      id = R.id.author_value;
      TextView authorValue = ViewBindings.findChildViewById(rootView, id);
      if (authorValue == null) {
        break missingId;
      }

      // If camera_layout, capture and captureImg are all absent, the failure is reported at
      // camera_layout, the first of them checked.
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

      id = R.id.channel_job_title;
      TextView channelJobTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelJobTitle == null) {
        break missingId;
      }

      id = R.id.comment_value;
      EditText commentValue = ViewBindings.findChildViewById(rootView, id);
      if (commentValue == null) {
        break missingId;
      }

      id = R.id.commentsList;
      // Both lists are only found; adapters and layout managers are left to the code using the
      // binding, and a list without them shows no items.
      RecyclerView commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.comments_title;
      TextView commentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (commentsTitle == null) {
        break missingId;
      }

      id = R.id.date_and_time_title;
      TextView dateAndTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateAndTimeTitle == null) {
        break missingId;
      }

      id = R.id.date_created_title;
      TextView dateCreatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateCreatedTitle == null) {
        break missingId;
      }

      id = R.id.date_created_value;
      TextView dateCreatedValue = ViewBindings.findChildViewById(rootView, id);
      if (dateCreatedValue == null) {
        break missingId;
      }

      id = R.id.date_time_layout;
      LinearLayout dateTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLayout == null) {
        break missingId;
      }

      id = R.id.executor_spinner;
      // The same unchecked typing applies to spinners: the view under this id must be an
      // AppCompatSpinner or the assignment throws ClassCastException.
      AppCompatSpinner executorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (executorSpinner == null) {
        break missingId;
      }

      id = R.id.executor_title;
      TextView executorTitle = ViewBindings.findChildViewById(rootView, id);
      if (executorTitle == null) {
        break missingId;
      }

      id = R.id.filesList;
      RecyclerView filesList = ViewBindings.findChildViewById(rootView, id);
      if (filesList == null) {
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

      // Each text-input pair is looked up as two separate ids, the TextInputLayout and the
      // TextInputEditText, and both must be present.
      id = R.id.history_selected;
      TextInputLayout historySelected = ViewBindings.findChildViewById(rootView, id);
      if (historySelected == null) {
        break missingId;
      }

      id = R.id.history_title;
      TextView historyTitle = ViewBindings.findChildViewById(rootView, id);
      if (historyTitle == null) {
        break missingId;
      }

      id = R.id.history_value;
      TextInputEditText historyValue = ViewBindings.findChildViewById(rootView, id);
      if (historyValue == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      // The view under this id is bound as a RelativeLayout; a different layout class here fails
      // the cast.
      RelativeLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.main_view;
      NestedScrollView mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.name_project;
      TextView nameProject = ViewBindings.findChildViewById(rootView, id);
      if (nameProject == null) {
        break missingId;
      }

      id = R.id.name_structure;
      TextView nameStructure = ViewBindings.findChildViewById(rootView, id);
      if (nameStructure == null) {
        break missingId;
      }

      id = R.id.number_task;
      TextView numberTask = ViewBindings.findChildViewById(rootView, id);
      if (numberTask == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself is cast, so this entry can never take the
      // missing-view path, but a non-CoordinatorLayout root throws ClassCastException here after
      // the earlier lookups succeeded.
      CoordinatorLayout pdfContainer = (CoordinatorLayout) rootView;

      id = R.id.preloader;
      // Found as a plain View because only its subtree is needed; the nested binding is built from
      // it next.
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // Runs before the lookups below, so any exception from the nested bind surfaces before
      // showAllComments and the later ids are checked.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.showAllComments;
      TextView showAllComments = ViewBindings.findChildViewById(rootView, id);
      if (showAllComments == null) {
        break missingId;
      }

      id = R.id.showAllFiles;
      TextView showAllFiles = ViewBindings.findChildViewById(rootView, id);
      if (showAllFiles == null) {
        break missingId;
      }

      // The stage, work-section and work-type groups follow the same pattern as history: a
      // TextInputLayout id, then its own title or value id.
      id = R.id.stage_selected;
      TextInputLayout stageSelected = ViewBindings.findChildViewById(rootView, id);
      if (stageSelected == null) {
        break missingId;
      }

      id = R.id.stage_title;
      TextView stageTitle = ViewBindings.findChildViewById(rootView, id);
      if (stageTitle == null) {
        break missingId;
      }

      id = R.id.stage_value;
      TextInputEditText stageValue = ViewBindings.findChildViewById(rootView, id);
      if (stageValue == null) {
        break missingId;
      }

      id = R.id.status_spinner;
      // Same AppCompatSpinner typing as executor_spinner; a different widget class under this id
      // fails at the assignment.
      AppCompatSpinner statusSpinner = ViewBindings.findChildViewById(rootView, id);
      if (statusSpinner == null) {
        break missingId;
      }

      id = R.id.take_photo;
      ImageButton takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      id = R.id.title_number_task;
      TextView titleNumberTask = ViewBindings.findChildViewById(rootView, id);
      if (titleNumberTask == null) {
        break missingId;
      }

      id = R.id.title_status_task;
      TextView titleStatusTask = ViewBindings.findChildViewById(rootView, id);
      if (titleStatusTask == null) {
        break missingId;
      }

      id = R.id.type_job_title;
      TextView typeJobTitle = ViewBindings.findChildViewById(rootView, id);
      if (typeJobTitle == null) {
        break missingId;
      }

      id = R.id.view_finder;
      // Bound as a PreviewView; a plain view under this id would pass the null check but fail the
      // cast on assignment.
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Checked after view_finder, so a missing preview is reported before any missing
      // work-section field.
      id = R.id.work_section_selected;
      TextInputLayout workSectionSelected = ViewBindings.findChildViewById(rootView, id);
      if (workSectionSelected == null) {
        break missingId;
      }

      id = R.id.work_section_value;
      TextInputEditText workSectionValue = ViewBindings.findChildViewById(rootView, id);
      if (workSectionValue == null) {
        break missingId;
      }

      id = R.id.work_type_selected;
      TextInputLayout workTypeSelected = ViewBindings.findChildViewById(rootView, id);
      if (workTypeSelected == null) {
        break missingId;
      }

      // Last lookup; if it passes, every required id was found and the instance below is built.
      id = R.id.work_type_value;
      TextInputEditText workTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (workTypeValue == null) {
        break missingId;
      }

      // Arguments follow constructor order; the root cast cannot fail here because the same cast
      // already succeeded for pdfContainer, and binding_preloader goes where the preloader field
      // expects a binding.
      return new CreateTaskBinding((CoordinatorLayout) rootView, addComment, addFile, addTime,
          attachmentTitle, authorTitle, authorValue, cameraLayout, capture, captureImg,
          channelJobTitle, commentValue, commentsList, commentsTitle, dateAndTimeTitle,
          dateCreatedTitle, dateCreatedValue, dateTimeLayout, executorSpinner, executorTitle,
          filesList, flashLayout, flashText, historySelected, historyTitle, historyValue,
          linearLayout, mainView, nameProject, nameStructure, numberTask, pdfContainer,
          binding_preloader, showAllComments, showAllFiles, stageSelected, stageTitle, stageValue,
          statusSpinner, takePhoto, titleNumberTask, titleStatusTask, typeJobTitle, viewFinder,
          workSectionSelected, workSectionValue, workTypeSelected, workTypeValue);
    }
    // Reached only through a break; getResourceName gives package:id/entry, so a missing
    // view_finder yields a name ending in id/view_finder.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it; a layout missing any required
    // view makes bind, and any inflate through it, throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the notes fragment layout: the add button, the filter and search controls,
 * the sort spinner, the notes list and three included sub-layouts. inflate creates the view tree
 * and forwards its root to bind. bind checks each required child in declaration order and wraps
 * the no-permissions, preloader and breadcrumb includes in their own binding objects. It then
 * passes everything to the private constructor. The first absent id stops binding with a
 * NullPointerException, so a returned instance has every field set.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.zaltelin.cds.R;

public final class FragmentProjectNotesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton addNote;

  @NonNull
  public final LinearLayout allFiltersLayout;

  @NonNull
  public final ImageButton checkAllButton;

  @NonNull
  public final ProgressBar chipsProgress;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final FlexboxLayout filterLayout;

  @NonNull
  public final TextView filterText;

  /**
   * This refers to the root FrameLayout itself, the same object getRoot returns, not a child found
   * by id.
   */
  @NonNull
  public final FrameLayout layout_2;

  /**
   * This field, notesPreloader and projectBreadcrumbs hold binding objects for included layouts,
   * not raw Views, so their inner views are reached through them.
   */
  @NonNull
  public final NoPermissionsBinding noPermissions;

  @NonNull
  public final RecyclerView notesList;

  @NonNull
  public final ImageButton notesMoving;

  @NonNull
  public final PreloaderBinding notesPreloader;

  @NonNull
  public final ImageButton printedForms;

  @NonNull
  public final ProjectBreadcrumbsBinding projectBreadcrumbs;

  @NonNull
  public final RelativeLayout reportNotesLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final Spinner sortSpinner;

  /**
   * Every argument has already been checked by bind. Four parameters are ImageButtons and two are
   * LinearLayouts, so swapping arguments in the call would compile and silently mix up the fields.
   */
  private FragmentProjectNotesBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton addNote, @NonNull LinearLayout allFiltersLayout,
      @NonNull ImageButton checkAllButton, @NonNull ProgressBar chipsProgress,
      @NonNull ImageButton filterButton, @NonNull FlexboxLayout filterLayout,
      @NonNull TextView filterText, @NonNull FrameLayout rootLayout,
      @NonNull NoPermissionsBinding noPermissions, @NonNull RecyclerView notesList,
      @NonNull ImageButton notesMoving, @NonNull PreloaderBinding notesPreloader,
      @NonNull ImageButton printedForms, @NonNull ProjectBreadcrumbsBinding projectBreadcrumbs,
      @NonNull RelativeLayout reportNotesLayout, @NonNull EditText searchInput,
      @NonNull LinearLayout searchLayout, @NonNull Spinner sortSpinner) {
    this.rootView = rootView;
    this.addNote = addNote;
    this.allFiltersLayout = allFiltersLayout;
    this.checkAllButton = checkAllButton;
    this.chipsProgress = chipsProgress;
    this.filterButton = filterButton;
    this.filterLayout = filterLayout;
    this.filterText = filterText;
    // rootLayout is the cast root, so layout_2 and rootView end up holding the same object.
    this.layout_2 = rootLayout;
    this.noPermissions = noPermissions;
    this.notesList = notesList;
    this.notesMoving = notesMoving;
    this.notesPreloader = notesPreloader;
    this.printedForms = printedForms;
    this.projectBreadcrumbs = projectBreadcrumbs;
    this.reportNotesLayout = reportNotesLayout;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.sortSpinner = sortSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create suitable layout params. Attaching is
    // left to the next step.
    View root = inflater.inflate(R.layout.fragment_project_notes, parent, false);
    // If attachToParent is true, the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectNotesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_note;
      FloatingActionButton addNote = ViewBindings.findChildViewById(rootView, id);
      if (addNote == null) {
        break missingId;
      }

      id = R.id.allFiltersLayout;
      LinearLayout allFiltersLayout = ViewBindings.findChildViewById(rootView, id);
      if (allFiltersLayout == null) {
        break missingId;
      }

      id = R.id.checkAllButton;
      ImageButton checkAllButton = ViewBindings.findChildViewById(rootView, id);
      if (checkAllButton == null) {
        break missingId;
      }

      id = R.id.chipsProgress;
      ProgressBar chipsProgress = ViewBindings.findChildViewById(rootView, id);
      if (chipsProgress == null) {
        break missingId;
      }

      id = R.id.filterButton;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      FlexboxLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.filterText;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      // The root is used by cast instead of a lookup because it is this view. A root of any other
      // type throws a ClassCastException here, after the seven lookups before it have already
      // succeeded.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.noPermissions;
      View noPermissions = ViewBindings.findChildViewById(rootView, id);
      if (noPermissions == null) {
        break missingId;
      }
      // This is reached only after the include was found, so the nested bind is never handed null.
      NoPermissionsBinding binding_noPermissions = NoPermissionsBinding.bind(noPermissions);

      id = R.id.notes_list;
      RecyclerView notesList = ViewBindings.findChildViewById(rootView, id);
      if (notesList == null) {
        break missingId;
      }

      id = R.id.notesMoving;
      ImageButton notesMoving = ViewBindings.findChildViewById(rootView, id);
      if (notesMoving == null) {
        break missingId;
      }

      id = R.id.notesPreloader;
      View notesPreloader = ViewBindings.findChildViewById(rootView, id);
      if (notesPreloader == null) {
        break missingId;
      }
      // The notesPreloader field gets this wrapper, not the View found above.
      PreloaderBinding binding_notesPreloader = PreloaderBinding.bind(notesPreloader);

      id = R.id.printedForms;
      ImageButton printedForms = ViewBindings.findChildViewById(rootView, id);
      if (printedForms == null) {
        break missingId;
      }

      id = R.id.projectBreadcrumbs;
      View projectBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (projectBreadcrumbs == null) {
        break missingId;
      }
      ProjectBreadcrumbsBinding binding_projectBreadcrumbs = ProjectBreadcrumbsBinding.bind(projectBreadcrumbs);

      id = R.id.reportNotesLayout;
      RelativeLayout reportNotesLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportNotesLayout == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.sortSpinner;
      Spinner sortSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sortSpinner == null) {
        break missingId;
      }

      // rootView is cast again here. It is the same object as rootLayout, which the constructor
      // stores as layout_2.
      return new FragmentProjectNotesBinding((FrameLayout) rootView, addNote, allFiltersLayout,
          checkAllButton, chipsProgress, filterButton, filterLayout, filterText, rootLayout,
          binding_noPermissions, notesList, notesMoving, binding_notesPreloader, printedForms,
          binding_projectBreadcrumbs, reportNotesLayout, searchInput, searchLayout, sortSpinner);
    }
    // Example: with searchInput absent, every view before it is found and wrapped, id is
    // R.id.searchInput at the break, and the message names that resource. If sortSpinner, checked
    // after it, were also missing, it would not be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

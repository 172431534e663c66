/*
 * Binds the activity_inspection_sheet layout to typed fields. inflate creates the tree and passes
 * its root to bind. bind looks up five required children in a fixed order: the notes list, the
 * preloader block, the select-all checkbox, the select button and the toolbar. A holder is built
 * only when every lookup succeeds. The first absent view ends the process with an exception naming
 * its resource, and later views are not checked.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.activity_inspection_sheet
 */
public final class ActivityInspectionSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is final and non-null once construction succeeds, so callers need no null
   * checks.
   */
  @NonNull
  public final RecyclerView notesList;

  /**
   * This wraps the included preloader layout in its own binding instead of exposing the bare view.
   */
  @NonNull
  public final PreloaderBinding preloader;

  /**
   * The field name is the camel-case form of the layout id select_all, as the lookup in bind
   * shows.
   */
  @NonNull
  public final CheckBox selectAll;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final Toolbar toolbar;

  private ActivityInspectionSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView notesList, @NonNull PreloaderBinding preloader,
      @NonNull CheckBox selectAll, @NonNull Button selectButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.notesList = notesList;
    this.preloader = preloader;
    this.selectAll = selectAll;
    this.selectButton = selectButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInspectionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses no parent and does not attach, so the root has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInspectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done by the explicit addView
    // below, which fails if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_inspection_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInspectionSheetBinding bind(@NonNull View rootView) {
    // This keeps the id of the current lookup, so the exception after a break names exactly the
    // view that failed. For example, if the checkbox is missing, the message names select_all and
    // the select button and toolbar are never looked up.
    int id;
    missingId: {
      id = R.id.notesList;
      RecyclerView notesList = ViewBindings.findChildViewById(rootView, id);
      if (notesList == null) {
        break missingId;
      }

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // The nested bind runs as soon as the preloader is found, before the remaining lookups.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.select_all;
      CheckBox selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.select_button;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws.
      return new ActivityInspectionSheetBinding((CoordinatorLayout) rootView, notesList,
          binding_preloader, selectAll, selectButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

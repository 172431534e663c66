/*
 * Binds the activity_note_filters layout to typed fields. inflate builds the tree and passes its
 * root to bind. bind looks up five required children in order: two LinearLayout containers, the
 * preloader block, the save button and the toolbar. It builds a holder only when all five are
 * found. If any is absent, an exception names the first missing id, so callers never get a holder
 * with an unset field.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.activity_note_filters
 */
public final class ActivityNoteFiltersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This and layoutTime are typed as LinearLayout, so callers can add or clear child views in them
   * without casting.
   */
  @NonNull
  public final LinearLayout layoutOthers;

  @NonNull
  public final LinearLayout layoutTime;

  /**
   * This is a nested binding for the included preloader layout.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so bind is the only way in, and it checks every argument for null
   * first.
   */
  private ActivityNoteFiltersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout layoutOthers, @NonNull LinearLayout layoutTime,
      @NonNull PreloaderBinding preloader, @NonNull Button saveButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layoutOthers = layoutOthers;
    this.layoutTime = layoutTime;
    this.preloader = preloader;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoteFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoteFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. The explicit addView below attaches the
    // root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_note_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoteFiltersBinding bind(@NonNull View rootView) {
    // This holds the id of the current lookup, so a break leaves the failing view's id for the
    // message. For example, if both layouts exist but saveButton does not, the message names
    // saveButton and the toolbar is never checked.
    int id;
    missingId: {
      id = R.id.layoutOthers;
      LinearLayout layoutOthers = ViewBindings.findChildViewById(rootView, id);
      if (layoutOthers == null) {
        break missingId;
      }

      id = R.id.layoutTime;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // The nested bind happens right after the preloader is found, before the save button and
      // toolbar lookups.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws.
      return new ActivityNoteFiltersBinding((CoordinatorLayout) rootView, layoutOthers, layoutTime,
          binding_preloader, saveButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_images_preview layout to typed fields. inflate builds the tree and hands its
 * root to bind. bind looks up the next button, the photo, the progress bar and the prev button in
 * that order, then constructs one immutable holder. Unlike the other screens, the preloader here
 * is a plain ProgressBar found directly rather than a nested binding. A missing view aborts
 * construction with an exception naming its id.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.activity_images_preview
 */
public final class ActivityImagesPreviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton next;

  @NonNull
  public final ImageView photo;

  /**
   * This is the ProgressBar itself, so there is no nested binding to go through.
   */
  @NonNull
  public final ProgressBar preloader;

  @NonNull
  public final ImageButton prev;

  private ActivityImagesPreviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton next, @NonNull ImageView photo, @NonNull ProgressBar preloader,
      @NonNull ImageButton prev) {
    this.rootView = rootView;
    this.next = next;
    this.photo = photo;
    this.preloader = preloader;
    this.prev = prev;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagesPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives no parent and never attaches, which leaves the root without container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagesPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so the parent only shapes layout parameters. The
    // addView below does the attaching, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_images_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagesPreviewBinding bind(@NonNull View rootView) {
    // This records the id being checked. If the view is absent, the break keeps it, so the message
    // names the first gap. For example, when next and photo exist but the progress bar is missing,
    // the message names preloader.
    int id;
    missingId: {
      id = R.id.next;
      ImageButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.preloader;
      ProgressBar preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageButton prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityImagesPreviewBinding((CoordinatorLayout) rootView, next, photo, preloader,
          prev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

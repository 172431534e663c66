/*
 * Binds the photo screen layout: a ConstraintLayout, an ImageView, a ProgressBar and a Toolbar
 * beneath a CoordinatorLayout root. inflate creates the layout and bind resolves the four children
 * in that order. If one is absent, bind throws a NullPointerException carrying the resource name
 * of the first missing view. The pdfContainer field is the root itself, not a separate child.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ActivityPhotoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the child whose id is layout; the field name has a suffix that neither the constructor
   * parameter nor the id carries.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  @NonNull
  public final CoordinatorLayout pdfContainer;

  @NonNull
  public final ImageView photo;

  /**
   * Here the preloader is a bare ProgressBar found directly, not a binding for an included layout
   * as on the other screens.
   */
  @NonNull
  public final ProgressBar preloader;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPhotoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull CoordinatorLayout pdfContainer,
      @NonNull ImageView photo, @NonNull ProgressBar preloader, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layout_2 = layout;
    this.pdfContainer = pdfContainer;
    this.photo = photo;
    this.preloader = preloader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // The container is the root view cast to CoordinatorLayout. It is not searched for, so id is
      // left at the layout id here.
      CoordinatorLayout pdfContainer = (CoordinatorLayout) rootView;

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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityPhotoBinding((CoordinatorLayout) rootView, layout, pdfContainer, photo,
          preloader, toolbar);
    }
    // For a missing photo view, for example, id holds R.id.photo and the message ends with
    // "ru.zaltelin.cds:id/photo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

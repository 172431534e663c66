/*
 * Binds the activity_ntd layout to typed fields. inflate builds the tree and hands its root to
 * bind. bind needs only two children, the preloader block and the toolbar, and returns a holder
 * once both are found. If either is missing, construction stops with an exception naming that id.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.activity_ntd
 */
public final class ActivityNtdBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the included preloader's own binding, so its inner views are reached through it.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNtdBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PreloaderBinding preloader, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.preloader = preloader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNtdBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNtdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The explicit addView below attaches the
    // root and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_ntd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNtdBinding bind(@NonNull View rootView) {
    // This holds the id being checked, so the exception names whichever view was absent. For
    // example, if the preloader exists but the toolbar does not, the message names toolbar.
    int id;
    missingId: {
      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root and throws ClassCastException for any other
      // type.
      return new ActivityNtdBinding((CoordinatorLayout) rootView, binding_preloader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_files layout to typed fields. inflate builds the tree and passes its root to
 * bind. bind resolves the list, the preloader block and the toolbar in that order and returns a
 * holder only when all three exist. A missing view raises an exception that names its resource, so
 * callers never see a partly filled holder.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.activity_files
 */
public final class ActivityFilesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * This wraps the included preloader block in its own binding, so its children are reached
   * through this object rather than looked up again.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFilesBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView list,
      @NonNull PreloaderBinding preloader, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.preloader = preloader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent with no attach, so the inflated root has no container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build layout parameters. Attaching is left to the explicit
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilesBinding bind(@NonNull View rootView) {
    // This tracks which id is being looked up. Each break leaves it pointing at the view that
    // failed, and that view's name goes into the exception message.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // The preloader view is bound to its own binding only after it is known to exist. A failure
      // inside that nested bind is thrown from there, not reported as this layout's missing id.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws.
      return new ActivityFilesBinding((CoordinatorLayout) rootView, list, binding_preloader,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

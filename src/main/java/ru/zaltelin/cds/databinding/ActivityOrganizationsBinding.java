/*
 * Binds the organizations layout, with the same view set as the users screen: a CoordinatorLayout
 * root, the orgList RecyclerView, a preloaderLayout FrameLayout and an included preloader wrapped
 * in a PreloaderBinding. Both inflate overloads end in bind, which resolves each child by id and
 * only then builds the immutable instance. A missing child never yields a partly filled binding;
 * it ends in a NullPointerException that carries the resource name.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.activity_organizations
 */
public final class ActivityOrganizationsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView orgList;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final FrameLayout preloaderLayout;

  private ActivityOrganizationsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView orgList, @NonNull PreloaderBinding preloader,
      @NonNull FrameLayout preloaderLayout) {
    this.rootView = rootView;
    this.orgList = orgList;
    this.preloader = preloader;
    this.preloaderLayout = preloaderLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The parent is used only for layout params, and
    // addView attaches the root afterwards, so a null parent combined with true throws.
    View root = inflater.inflate(R.layout.activity_organizations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizationsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so leaving the labelled block early keeps the failing
    // id for the message built after it. The lookups run in order: orgList, preloader,
    // preloaderLayout.
    missingId: {
      id = R.id.orgList;
      RecyclerView orgList = ViewBindings.findChildViewById(rootView, id);
      if (orgList == null) {
        break missingId;
      }

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.preloaderLayout;
      FrameLayout preloaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (preloaderLayout == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CoordinatorLayout.
      return new ActivityOrganizationsBinding((CoordinatorLayout) rootView, orgList,
          binding_preloader, preloaderLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

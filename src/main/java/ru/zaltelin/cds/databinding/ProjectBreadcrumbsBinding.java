/*
 * Binds the project_breadcrumbs layout: a LinearLayout root holding a BreadcrumbsLayout and an
 * included block bound by ProjectItemStatesBinding. inflate ends in bind, which resolves each
 * child by id in a fixed order. It stops at the first one that is absent and reports it through an
 * exception instead of returning a partial binding.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.components.BreadcrumbsLayout;

public final class ProjectBreadcrumbsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, cast; distinct from breadcrumbsLayout1, which is the child whose id is
   * R.id.breadcrumbsLayout.
   */
  @NonNull
  public final LinearLayout breadcrumbsLayout;

  @NonNull
  public final BreadcrumbsLayout breadcrumbsLayout1;

  @NonNull
  public final ProjectItemStatesBinding itemsState;

  private ProjectBreadcrumbsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout breadcrumbsLayout, @NonNull BreadcrumbsLayout breadcrumbsLayout1,
      @NonNull ProjectItemStatesBinding itemsState) {
    this.rootView = rootView;
    this.breadcrumbsLayout = breadcrumbsLayout;
    this.breadcrumbsLayout1 = breadcrumbsLayout1;
    this.itemsState = itemsState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectBreadcrumbsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectBreadcrumbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the inflated root; attaching happens below and needs parent to
    // be non-null.
    View root = inflater.inflate(R.layout.project_breadcrumbs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectBreadcrumbsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view that was missing, so the code
    // after the block knows which one to name.
    missingId: {
      LinearLayout breadcrumbsLayout = (LinearLayout) rootView;

      id = R.id.breadcrumbsLayout;
      BreadcrumbsLayout breadcrumbsLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumbsLayout1 == null) {
        break missingId;
      }

      id = R.id.items_state;
      View itemsState = ViewBindings.findChildViewById(rootView, id);
      if (itemsState == null) {
        break missingId;
      }
      // The nested bind may throw on its own missing children, and then the message names the
      // inner id, not items_state.
      ProjectItemStatesBinding binding_itemsState = ProjectItemStatesBinding.bind(itemsState);

      return new ProjectBreadcrumbsBinding((LinearLayout) rootView, breadcrumbsLayout,
          breadcrumbsLayout1, binding_itemsState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

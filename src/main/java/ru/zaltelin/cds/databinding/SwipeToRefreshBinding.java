/*
 * Binds the swipe_to_refresh layout: a ConstraintLayout root holding an included empty-state view,
 * an included list and a SwipeRefreshLayout. Both includes are wrapped by their own bindings,
 * EmptyBinding and ListBinding. bind builds each one right after finding its container, so a
 * failure inside one stops the later lookups from running.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class SwipeToRefreshBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included empty layout, not the view itself; the view is reached through its
   * getRoot.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final ListBinding listInclude;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshList;

  private SwipeToRefreshBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyBinding empty,
      @NonNull ListBinding listInclude, @NonNull SwipeRefreshLayout swipeRefreshList) {
    this.rootView = rootView;
    this.empty = empty;
    this.listInclude = listInclude;
    this.swipeRefreshList = swipeRefreshList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeToRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeToRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view this layout's root; attaching is manual and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.swipe_to_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeToRefreshBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // Any exception from EmptyBinding.bind propagates before list_include is even looked up.
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.list_include;
      View listInclude = ViewBindings.findChildViewById(rootView, id);
      if (listInclude == null) {
        break missingId;
      }
      ListBinding binding_listInclude = ListBinding.bind(listInclude);

      // Looked up last, so it is reported missing only when both includes resolved.
      id = R.id.swipeRefreshList;
      SwipeRefreshLayout swipeRefreshList = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshList == null) {
        break missingId;
      }

      return new SwipeToRefreshBinding((ConstraintLayout) rootView, binding_empty,
          binding_listInclude, swipeRefreshList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_documents layout to typed fields under a CoordinatorLayout root: the
 * documents list, the toolbar, and two nested bindings for the empty-state view and the project
 * breadcrumbs. Both inflate methods build the view tree and pass it to bind. bind looks up each
 * required child by id in a fixed order, wrapping an included layout in its own binding as soon as
 * that layout is found. The first child that is absent stops the search, and bind throws a
 * NullPointerException naming its id.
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
 * ViewBinding for R.layout.activity_documents
 */
public final class ActivityDocumentsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView documentsList;

  @NonNull
  public final EmptyBinding emptyData;

  @NonNull
  public final ProjectBreadcrumbsBinding projectBreadcrumbs;

  @NonNull
  public final Toolbar toolbar;

  private ActivityDocumentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView documentsList, @NonNull EmptyBinding emptyData,
      @NonNull ProjectBreadcrumbsBinding projectBreadcrumbs, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.documentsList = documentsList;
    this.emptyData = emptyData;
    this.projectBreadcrumbs = projectBreadcrumbs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the layout root is returned, and adds it to the parent
    // only afterwards. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentsBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labelled block jumps past the return to the throw, with id set to the
    // lookup that failed.
    missingId: {
      id = R.id.documentsList;
      RecyclerView documentsList = ViewBindings.findChildViewById(rootView, id);
      if (documentsList == null) {
        break missingId;
      }

      id = R.id.emptyData;
      View emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }
      // The empty-state view is an included layout, so it is wrapped in its own binding before the
      // next lookup.
      EmptyBinding binding_emptyData = EmptyBinding.bind(emptyData);

      id = R.id.projectBreadcrumbs;
      View projectBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (projectBreadcrumbs == null) {
        break missingId;
      }
      // The breadcrumbs view is also an included layout and gets its own binding in the same way.
      ProjectBreadcrumbsBinding binding_projectBreadcrumbs = ProjectBreadcrumbsBinding.bind(projectBreadcrumbs);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout.
      return new ActivityDocumentsBinding((CoordinatorLayout) rootView, documentsList,
          binding_emptyData, binding_projectBreadcrumbs, toolbar);
    }
    // Turns the numeric id into its resource name, so the error shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the project documents fragment layout, so callers need no
 * repeated lookups. Either inflate overload builds the view tree and hands its root to bind. bind
 * finds each required child in a fixed order, wraps the breadcrumb include in its own binding
 * object and creates the instance through the private constructor. If any child is absent, binding
 * stops with a NullPointerException naming that id, so a returned instance never has a null field.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentProjectDocumentsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton attachmentsAllButton;

  @NonNull
  public final ImageButton docsAllButton;

  /**
   * This is the same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final FrameLayout documentsContainer;

  @NonNull
  public final RecyclerView documentsList;

  /**
   * This is a binding object for an included layout, not a raw View, so its children are reached
   * through it.
   */
  @NonNull
  public final ProjectBreadcrumbsBinding projectBreadcrumbs;

  private FragmentProjectDocumentsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton attachmentsAllButton, @NonNull ImageButton docsAllButton,
      @NonNull FrameLayout documentsContainer, @NonNull RecyclerView documentsList,
      @NonNull ProjectBreadcrumbsBinding projectBreadcrumbs) {
    this.rootView = rootView;
    this.attachmentsAllButton = attachmentsAllButton;
    this.docsAllButton = docsAllButton;
    this.documentsContainer = documentsContainer;
    this.documentsList = documentsList;
    this.projectBreadcrumbs = projectBreadcrumbs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root
    // keeps none until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attaching is
    // done in the next step, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_project_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectDocumentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.attachmentsAllButton;
      ImageButton attachmentsAllButton = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsAllButton == null) {
        break missingId;
      }

      id = R.id.docsAllButton;
      ImageButton docsAllButton = ViewBindings.findChildViewById(rootView, id);
      if (docsAllButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Any other root type fails this cast with a
      // ClassCastException rather than the missing-view error.
      FrameLayout documentsContainer = (FrameLayout) rootView;

      id = R.id.documents_list;
      RecyclerView documentsList = ViewBindings.findChildViewById(rootView, id);
      if (documentsList == null) {
        break missingId;
      }

      id = R.id.projectBreadcrumbs;
      View projectBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (projectBreadcrumbs == null) {
        break missingId;
      }
      ProjectBreadcrumbsBinding binding_projectBreadcrumbs = ProjectBreadcrumbsBinding.bind(projectBreadcrumbs);

      return new FragmentProjectDocumentsBinding((FrameLayout) rootView, attachmentsAllButton,
          docsAllButton, documentsContainer, documentsList, binding_projectBreadcrumbs);
    }
    // Example: if docsAllButton is absent, id still holds R.id.docsAllButton here, so the message
    // ends with its name in package:id/docsAllButton form. The list and the breadcrumbs after it
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

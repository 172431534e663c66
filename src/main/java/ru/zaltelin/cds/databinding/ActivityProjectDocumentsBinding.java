/*
 * Binds the project documents screen: a RecyclerView list, an included preloader layout and a
 * toolbar under a CoordinatorLayout root. bind finds each one by id in that order. The first one
 * missing ends the search with a NullPointerException carrying its resource name, and otherwise
 * the private constructor stores all references.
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

public final class ActivityProjectDocumentsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Resolved first, so a layout lacking both this list and the toolbar reports only documentsList.
   */
  @NonNull
  public final RecyclerView documentsList;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Toolbar toolbar;

  private ActivityProjectDocumentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView documentsList, @NonNull PreloaderBinding preloader,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.documentsList = documentsList;
    this.preloader = preloader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added by hand, so the binding's root is always the layout
    // root. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_project_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectDocumentsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.documentsList;
      RecyclerView documentsList = ViewBindings.findChildViewById(rootView, id);
      if (documentsList == null) {
        break missingId;
      }

      id = R.id.preloader;
      // Looked up as a plain View because it roots an included layout; PreloaderBinding.bind then
      // resolves the views inside it.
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

      // The root is cast without a type check. If the layout root is not a CoordinatorLayout, this
      // throws ClassCastException even though all lookups succeeded.
      return new ActivityProjectDocumentsBinding((CoordinatorLayout) rootView, documentsList,
          binding_preloader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

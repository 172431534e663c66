/*
 * Binds the projects fragment layout, whose ConstraintLayout root holds an included preloader and
 * the projects RecyclerView. inflate creates the view tree and passes the root to bind. bind wraps
 * the preloader include in its own binding object, checks for the list and creates the instance. A
 * missing child throws a NullPointerException naming its id.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentProjectsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a binding object for the included preloader layout, not a raw View.
   */
  @NonNull
  public final PreloaderBinding preloader;

  /**
   * This is the same object as the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout projectsFragment;

  @NonNull
  public final RecyclerView projectsList;

  private FragmentProjectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreloaderBinding preloader, @NonNull ConstraintLayout projectsFragment,
      @NonNull RecyclerView projectsList) {
    this.rootView = rootView;
    this.preloader = preloader;
    this.projectsFragment = projectsFragment;
    this.projectsList = projectsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done in the next step, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_projects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      // This is taken from the root by cast, not by a lookup. A root that is not a
      // ConstraintLayout throws a ClassCastException here, before the list is checked.
      ConstraintLayout projectsFragment = (ConstraintLayout) rootView;

      id = R.id.projects_list;
      RecyclerView projectsList = ViewBindings.findChildViewById(rootView, id);
      if (projectsList == null) {
        break missingId;
      }

      return new FragmentProjectsBinding((ConstraintLayout) rootView, binding_preloader,
          projectsFragment, projectsList);
    }
    // Example: with projects_list absent, the preloader is found and wrapped, id is
    // R.id.projects_list at the break, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

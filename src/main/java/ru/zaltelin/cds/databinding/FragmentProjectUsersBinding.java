/*
 * Binds the project users fragment layout: four included sub-layouts, each wrapped in its own
 * binding object, and the users RecyclerView. inflate builds the view tree and forwards the root
 * to bind. bind checks the children in field order and creates the instance only after all five
 * are found. Any missing id ends binding with a NullPointerException naming that id.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentProjectUsersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field and the next three are binding objects for included layouts, not raw Views, so
   * their children are reached through them.
   */
  @NonNull
  public final ArchiveModeBinding archiveMode;

  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final ProjectBreadcrumbsBinding projectBreadcrumbs;

  @NonNull
  public final RecyclerView usersList;

  private FragmentProjectUsersBinding(@NonNull FrameLayout rootView,
      @NonNull ArchiveModeBinding archiveMode, @NonNull EmptyBinding empty,
      @NonNull PreloaderBinding preloader, @NonNull ProjectBreadcrumbsBinding projectBreadcrumbs,
      @NonNull RecyclerView usersList) {
    this.rootView = rootView;
    this.archiveMode = archiveMode;
    this.empty = empty;
    this.preloader = preloader;
    this.projectBreadcrumbs = projectBreadcrumbs;
    this.usersList = usersList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_project_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectUsersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.archiveMode;
      View archiveMode = ViewBindings.findChildViewById(rootView, id);
      if (archiveMode == null) {
        break missingId;
      }
      // Each include is wrapped right after its lookup succeeds. If a later view is missing, the
      // bindings already made here are dropped when the exception is thrown.
      ArchiveModeBinding binding_archiveMode = ArchiveModeBinding.bind(archiveMode);

      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.projectBreadcrumbs;
      View projectBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (projectBreadcrumbs == null) {
        break missingId;
      }
      ProjectBreadcrumbsBinding binding_projectBreadcrumbs = ProjectBreadcrumbsBinding.bind(projectBreadcrumbs);

      id = R.id.users_list;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, id);
      if (usersList == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here. Another root type throws a ClassCastException even
      // when every child was found.
      return new FragmentProjectUsersBinding((FrameLayout) rootView, binding_archiveMode,
          binding_empty, binding_preloader, binding_projectBreadcrumbs, usersList);
    }
    // Example: if preloader is absent, archiveMode and empty are found and wrapped, id is
    // R.id.preloader at the break, and the thrown message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

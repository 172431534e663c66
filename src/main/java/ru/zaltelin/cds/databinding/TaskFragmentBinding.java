/*
 * Gives typed access to the views of the task_fragment layout: a FrameLayout root holding an add
 * button, a progress bar, filter controls, a search field, a sort spinner, a task list and three
 * included sub-layouts wrapped in their own binding classes. Callers either inflate the layout
 * through one of the inflate overloads or hand an already inflated view to bind. Both paths end in
 * bind, which looks up every child by id and builds one immutable instance. A lookup that finds
 * nothing stops binding and throws, so a returned object never holds a null view.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import ru.zaltelin.cds.R;

/**
 * Instances come only from bind, since the constructor is private; every field is final and set
 * once, so one instance stays tied to one inflated view tree.
 */
public final class TaskFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton addTask;

  @NonNull
  public final ProgressBar chipsTaskProgress;

  /**
   * Holds the binding object built from the included view with id empty, not the view itself;
   * projectBreadcrumbs and taskPreloader follow the same pattern.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ImageButton filterTaskButton;

  @NonNull
  public final FlexboxLayout filterTaskLayout;

  @NonNull
  public final TextView filterTaskText;

  @NonNull
  public final ProjectBreadcrumbsBinding projectBreadcrumbs;

  @NonNull
  public final ImageButton reportTaskButton;

  @NonNull
  public final EditText searchTaskInput;

  @NonNull
  public final TextInputLayout searchTaskLayout;

  @NonNull
  public final Spinner sortTaskSpinner;

  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final PreloaderBinding taskPreloader;

  private TaskFragmentBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionButton addTask,
      @NonNull ProgressBar chipsTaskProgress, @NonNull EmptyBinding empty,
      @NonNull LinearLayout filterLayout, @NonNull ImageButton filterTaskButton,
      @NonNull FlexboxLayout filterTaskLayout, @NonNull TextView filterTaskText,
      @NonNull ProjectBreadcrumbsBinding projectBreadcrumbs, @NonNull ImageButton reportTaskButton,
      @NonNull EditText searchTaskInput, @NonNull TextInputLayout searchTaskLayout,
      @NonNull Spinner sortTaskSpinner, @NonNull RecyclerView taskList,
      @NonNull PreloaderBinding taskPreloader) {
    this.rootView = rootView;
    this.addTask = addTask;
    this.chipsTaskProgress = chipsTaskProgress;
    this.empty = empty;
    this.filterLayout = filterLayout;
    this.filterTaskButton = filterTaskButton;
    this.filterTaskLayout = filterTaskLayout;
    this.filterTaskText = filterTaskText;
    this.projectBreadcrumbs = projectBreadcrumbs;
    this.reportTaskButton = reportTaskButton;
    this.searchTaskInput = searchTaskInput;
    this.searchTaskLayout = searchTaskLayout;
    this.sortTaskSpinner = sortTaskSpinner;
    this.taskList = taskList;
    this.taskPreloader = taskPreloader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflater has no container to build the root's layout
    // parameters from; use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand below, so bind receives
    // the inflated root itself; with attach true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.task_fragment, parent, false);
    if (attachToParent) {
      // Here parent must be non-null: a null parent with attachToParent true throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so when a break leaves the block, id still
      // names the first view that could not be found; later ids are never tried.
      id = R.id.add_task;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when nothing matches, which is what each null check below catches.
      FloatingActionButton addTask = ViewBindings.findChildViewById(rootView, id);
      if (addTask == null) {
        break missingId;
      }

      id = R.id.chipsTaskProgress;
      ProgressBar chipsTaskProgress = ViewBindings.findChildViewById(rootView, id);
      if (chipsTaskProgress == null) {
        break missingId;
      }

      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // The included layout's root is found first and then handed to EmptyBinding.bind; anything
      // that call throws leaves this method unchanged, bypassing the missing-id report below.
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.filter_layout;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.filterTaskButton;
      ImageButton filterTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (filterTaskButton == null) {
        break missingId;
      }

      id = R.id.filterTaskLayout;
      FlexboxLayout filterTaskLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterTaskLayout == null) {
        break missingId;
      }

      id = R.id.filterTaskText;
      TextView filterTaskText = ViewBindings.findChildViewById(rootView, id);
      if (filterTaskText == null) {
        break missingId;
      }

      id = R.id.projectBreadcrumbs;
      View projectBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (projectBreadcrumbs == null) {
        break missingId;
      }
      ProjectBreadcrumbsBinding binding_projectBreadcrumbs = ProjectBreadcrumbsBinding.bind(projectBreadcrumbs);

      id = R.id.reportTaskButton;
      ImageButton reportTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (reportTaskButton == null) {
        break missingId;
      }

      id = R.id.searchTaskInput;
      EditText searchTaskInput = ViewBindings.findChildViewById(rootView, id);
      if (searchTaskInput == null) {
        break missingId;
      }

      id = R.id.searchTaskLayout;
      TextInputLayout searchTaskLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchTaskLayout == null) {
        break missingId;
      }

      id = R.id.sortTaskSpinner;
      Spinner sortTaskSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sortTaskSpinner == null) {
        break missingId;
      }

      id = R.id.task_list;
      RecyclerView taskList = ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      id = R.id.taskPreloader;
      View taskPreloader = ViewBindings.findChildViewById(rootView, id);
      if (taskPreloader == null) {
        break missingId;
      }
      PreloaderBinding binding_taskPreloader = PreloaderBinding.bind(taskPreloader);

      // The cast requires the root to be a FrameLayout; any other view type ends in
      // ClassCastException rather than the missing-id message.
      return new TaskFragmentBinding((FrameLayout) rootView, addTask, chipsTaskProgress,
          binding_empty, filterLayout, filterTaskButton, filterTaskLayout, filterTaskText,
          binding_projectBreadcrumbs, reportTaskButton, searchTaskInput, searchTaskLayout,
          sortTaskSpinner, taskList, binding_taskPreloader);
    }
    // This is reached only through a break. getResourceName gives a "package:type/entry" string,
    // so a missing add_task reports "ru.zaltelin.cds:id/add_task".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

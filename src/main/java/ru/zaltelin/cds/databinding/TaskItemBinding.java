/*
 * Binds the views of one task_item row: a LinearLayout root holding text views for the author,
 * date, number, organization and title, two image views named for comments and files, and a plain
 * View called statusColor. The inflate overloads create the layout and pass its root to bind. bind
 * finds each of the eight children by id in a fixed order and either returns a fully populated
 * instance or throws, naming the first id it could not find.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class TaskItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authorTask;

  @NonNull
  public final TextView dateTask;

  @NonNull
  public final ImageView isComments;

  @NonNull
  public final ImageView isFiles;

  @NonNull
  public final TextView numberTask;

  @NonNull
  public final TextView organizationTask;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View statusColor;

  @NonNull
  public final TextView titleTask;

  /**
   * Private: bind is the only path that creates an instance, and only after all eight lookups
   * succeed.
   */
  private TaskItemBinding(@NonNull LinearLayout rootView, @NonNull TextView authorTask,
      @NonNull TextView dateTask, @NonNull ImageView isComments, @NonNull ImageView isFiles,
      @NonNull TextView numberTask, @NonNull TextView organizationTask, @NonNull View statusColor,
      @NonNull TextView titleTask) {
    this.rootView = rootView;
    this.authorTask = authorTask;
    this.dateTask = dateTask;
    this.isComments = isComments;
    this.isFiles = isFiles;
    this.numberTask = numberTask;
    this.organizationTask = organizationTask;
    this.statusColor = statusColor;
    this.titleTask = titleTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching happens separately
    // below so that bind always receives the row root, not the parent.
    View root = inflater.inflate(R.layout.task_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in declaration order, so if both author_task and title_task are absent the
      // exception names author_task.
      id = R.id.author_task;
      TextView authorTask = ViewBindings.findChildViewById(rootView, id);
      if (authorTask == null) {
        break missingId;
      }

      id = R.id.date_task;
      TextView dateTask = ViewBindings.findChildViewById(rootView, id);
      if (dateTask == null) {
        break missingId;
      }

      id = R.id.is_comments;
      ImageView isComments = ViewBindings.findChildViewById(rootView, id);
      if (isComments == null) {
        break missingId;
      }

      id = R.id.is_files;
      ImageView isFiles = ViewBindings.findChildViewById(rootView, id);
      if (isFiles == null) {
        break missingId;
      }

      id = R.id.number_task;
      TextView numberTask = ViewBindings.findChildViewById(rootView, id);
      if (numberTask == null) {
        break missingId;
      }

      id = R.id.organization_task;
      TextView organizationTask = ViewBindings.findChildViewById(rootView, id);
      if (organizationTask == null) {
        break missingId;
      }

      id = R.id.status_color;
      View statusColor = ViewBindings.findChildViewById(rootView, id);
      if (statusColor == null) {
        break missingId;
      }

      id = R.id.title_task;
      TextView titleTask = ViewBindings.findChildViewById(rootView, id);
      if (titleTask == null) {
        break missingId;
      }

      return new TaskItemBinding((LinearLayout) rootView, authorTask, dateTask, isComments,
          isFiles, numberTask, organizationTask, statusColor, titleTask);
    }
    // Only reached through a break; id holds the failed lookup's id, and getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

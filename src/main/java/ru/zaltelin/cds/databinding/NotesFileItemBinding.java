/*
 * Binds the notes_file_item layout, whose ConstraintLayout root holds download and remove buttons,
 * a file name text view, a preview image and a plain view. inflate produces the root and passes it
 * to bind. bind checks the five child IDs in a fixed order and either returns an immutable binding
 * or throws for the first one missing.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class NotesFileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton download;

  @NonNull
  public final TextView file;

  @NonNull
  public final ImageButton fileRemove;

  @NonNull
  public final ImageView preview;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View view;

  private NotesFileItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton download, @NonNull TextView file, @NonNull ImageButton fileRemove,
      @NonNull ImageView preview, @NonNull View view) {
    this.rootView = rootView;
    this.download = download;
    this.file = file;
    this.fileRemove = fileRemove;
    this.preview = preview;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned view is the layout root. Attaching it by hand
    // afterwards requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.notes_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesFileItemBinding bind(@NonNull View rootView) {
    int id;
    // Because id is overwritten just before each lookup, the value left after a break is exactly
    // the ID that failed. With download and file found but fileRemove absent, the error names
    // fileRemove.
    missingId: {
      id = R.id.download;
      ImageButton download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.file;
      TextView file = ViewBindings.findChildViewById(rootView, id);
      if (file == null) {
        break missingId;
      }

      id = R.id.fileRemove;
      ImageButton fileRemove = ViewBindings.findChildViewById(rootView, id);
      if (fileRemove == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Binding fails with ClassCastException if the root is not a ConstraintLayout.
      return new NotesFileItemBinding((ConstraintLayout) rootView, download, file, fileRemove,
          preview, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the document_files_item row, a LinearLayout root holding a download button, a plain View
 * named line and a title text. Both inflate overloads pass the new view to bind, which searches
 * for download, line and title in that order. Only when all three are present does bind return an
 * instance; otherwise it throws a NullPointerException carrying the missing view's resource name.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.document_files_item
 */
public final class DocumentFilesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton download;

  /**
   * Declared as plain View, so the lookup accepts any view type with this id and cannot fail on
   * type.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView title;

  private DocumentFilesItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton download,
      @NonNull View line, @NonNull TextView title) {
    this.rootView = rootView;
    this.download = download;
    this.line = line;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentFilesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentFilesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attachment is done by hand below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.document_files_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentFilesItemBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each search, a break leaves the id of the first missing child; a
    // row missing both download and title reports download.
    missingId: {
      id = R.id.download;
      ImageButton download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; a different root type throws ClassCastException here
      // rather than the missing-view error.
      return new DocumentFilesItemBinding((LinearLayout) rootView, download, line, title);
    }
    // The numeric id is converted to its qualified resource name, so the message ends in, for
    // example, id/title rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

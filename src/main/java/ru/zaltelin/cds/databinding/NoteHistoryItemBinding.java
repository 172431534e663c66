/*
 * Binds one note history row: a LinearLayout root holding three TextViews with the ids content,
 * date and fullname. inflate inflates the row and passes it to bind. bind looks the children up in
 * that order and constructs the binding only after all three are found. The first missing view
 * stops the lookups and ends in a NullPointerException with its resource name.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.note_history_item
 */
public final class NoteHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView fullname;

  private NoteHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull TextView date, @NonNull TextView fullname) {
    this.rootView = rootView;
    this.content = content;
    this.date = date;
    this.fullname = fullname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the row. With attachToParent true, addView attaches it, and a
    // null parent then throws.
    View root = inflater.inflate(R.layout.note_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so a break reports the first missing view, not a later
    // one. If content and date exist but fullname does not, the message names fullname.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.fullname;
      TextView fullname = ViewBindings.findChildViewById(rootView, id);
      if (fullname == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new NoteHistoryItemBinding((LinearLayout) rootView, content, date, fullname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

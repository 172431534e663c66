/*
 * Wraps the doc_note_dialog_view layout, whose LinearLayout root holds a single RecyclerView for
 * the notes. inflate creates the view and bind resolves the RecyclerView by id, throwing a
 * NullPointerException with its resource name if it is absent.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.doc_note_dialog_view
 */
public final class DocNoteDialogViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView notesList;

  private DocNoteDialogViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView notesList) {
    this.rootView = rootView;
    this.notesList = notesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocNoteDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocNoteDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters; when attachToParent is true the view is added
    // manually and parent must be non-null.
    View root = inflater.inflate(R.layout.doc_note_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocNoteDialogViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break can only mean notesList is missing, so id still holds
    // R.id.notesList when the message is built.
    missingId: {
      id = R.id.notesList;
      RecyclerView notesList = ViewBindings.findChildViewById(rootView, id);
      if (notesList == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException here.
      return new DocNoteDialogViewBinding((LinearLayout) rootView, notesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

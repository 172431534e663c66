/*
 * Binds the document_attachments_item layout, which has a title text, a plain View named line and
 * a nested RecyclerView under a LinearLayout root. Callers either inflate it or bind an existing
 * root. bind looks up line, list and title in that order and builds the object only when all three
 * exist, otherwise it throws a NullPointerException naming the first missing id.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.document_attachments_item
 */
public final class DocumentAttachmentsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any widget carrying this id satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  private DocumentAttachmentsItemBinding(@NonNull LinearLayout rootView, @NonNull View line,
      @NonNull RecyclerView list, @NonNull TextView title) {
    this.rootView = rootView;
    this.line = line;
    this.list = list;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentAttachmentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentAttachmentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only shapes layout parameters; the manual addView needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.document_attachments_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentAttachmentsItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so when the block exits early it names the child that
    // failed; with line and title both absent, line is reported.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a LinearLayout, or it fails with
      // ClassCastException after all lookups succeed.
      return new DocumentAttachmentsItemBinding((LinearLayout) rootView, line, list, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

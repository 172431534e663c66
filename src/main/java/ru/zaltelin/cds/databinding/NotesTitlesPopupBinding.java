/*
 * Binds the notes_titles_popup layout: a RelativeLayout root holding a close button and a
 * titles_list RecyclerView. inflate creates the layout and passes its root to bind. bind resolves
 * close, then titles_list, and returns an immutable binding, throwing on the first view it cannot
 * find.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class NotesTitlesPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final RecyclerView titlesList;

  private NotesTitlesPopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton close,
      @NonNull RecyclerView titlesList) {
    this.rootView = rootView;
    this.close = close;
    this.titlesList = titlesList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesTitlesPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesTitlesPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the call returns the popup root instead of parent. A true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.notes_titles_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesTitlesPopupBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id is the ID whose lookup failed: if close exists but titles_list does not,
    // the message names titles_list.
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.titles_list;
      RecyclerView titlesList = ViewBindings.findChildViewById(rootView, id);
      if (titlesList == null) {
        break missingId;
      }

      // The popup root must be a RelativeLayout for this cast to succeed.
      return new NotesTitlesPopupBinding((RelativeLayout) rootView, close, titlesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

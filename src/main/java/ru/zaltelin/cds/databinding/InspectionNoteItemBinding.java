/*
 * Binds the inspection_note_item layout, a LinearLayout root holding a checkbox, an image and four
 * text views, to final typed fields. Both inflate overloads produce the root from the layout and
 * pass it to bind. bind checks the six ids in a fixed order and throws naming the first one
 * absent; otherwise it constructs the object.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class InspectionNoteItemBinding implements ViewBinding {
  /**
   * Stored as LinearLayout, so the root passed to bind must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final TextView index;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final TextView inspectionNumber;

  @NonNull
  public final TextView noteNumber;

  @NonNull
  public final TextView noteTitle;

  private InspectionNoteItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox check,
      @NonNull TextView index, @NonNull ImageView infoImage, @NonNull TextView inspectionNumber,
      @NonNull TextView noteNumber, @NonNull TextView noteTitle) {
    this.rootView = rootView;
    this.check = check;
    this.index = index;
    this.infoImage = infoImage;
    this.inspectionNumber = inspectionNumber;
    this.noteNumber = noteNumber;
    this.noteTitle = noteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InspectionNoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InspectionNoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false builds layout params from the parent without adding the
    // root; attaching, if asked, happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.inspection_note_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InspectionNoteItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break anywhere skips the constructor and reaches the throw with id naming the failed
    // lookup; a root with check and index but no info_image reports info_image, and the later ids
    // are never looked up.
    missingId: {
      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.index;
      TextView index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = R.id.info_image;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.inspection_number;
      TextView inspectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (inspectionNumber == null) {
        break missingId;
      }

      id = R.id.note_number;
      TextView noteNumber = ViewBindings.findChildViewById(rootView, id);
      if (noteNumber == null) {
        break missingId;
      }

      id = R.id.note_title;
      TextView noteTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteTitle == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after all six lookups, so a root of another type that has
      // every id fails here with ClassCastException.
      return new InspectionNoteItemBinding((LinearLayout) rootView, check, index, infoImage,
          inspectionNumber, noteNumber, noteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

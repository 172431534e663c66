/*
 * Gives typed access to the thirteen child views of the doc_note_dialog_item row, a mix of
 * ImageButtons, TextViews and one ImageView under a LinearLayout root. Both inflate overloads
 * produce the row and pass it to bind, which resolves the children by id in a fixed order. bind
 * fails with a NullPointerException naming the first id it cannot find. The resulting object keeps
 * the views in final public fields, so callers reach them without repeated lookups.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.doc_note_dialog_item
 */
public final class DocNoteDialogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addExtraMarkImage;

  @NonNull
  public final ImageButton cloneNoteImage;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView dateCreatedText;

  @NonNull
  public final ImageButton deleteExtraMarkImg;

  @NonNull
  public final TextView fileText;

  @NonNull
  public final ImageButton lookNoteImage;

  @NonNull
  public final TextView lookNoteNumber;

  @NonNull
  public final ImageView mainMark;

  @NonNull
  public final ImageButton openNext;

  @NonNull
  public final ImageButton photoImage;

  @NonNull
  public final ImageButton replaceNoteImage;

  @NonNull
  public final TextView textNoteView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The argument order must match the call in bind: several neighbouring parameters share a type,
   * so a swap would still compile but wire the wrong views.
   */
  private DocNoteDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addExtraMarkImage, @NonNull ImageButton cloneNoteImage,
      @NonNull TextView commentText, @NonNull TextView dateCreatedText,
      @NonNull ImageButton deleteExtraMarkImg, @NonNull TextView fileText,
      @NonNull ImageButton lookNoteImage, @NonNull TextView lookNoteNumber,
      @NonNull ImageView mainMark, @NonNull ImageButton openNext, @NonNull ImageButton photoImage,
      @NonNull ImageButton replaceNoteImage, @NonNull TextView textNoteView) {
    this.rootView = rootView;
    this.addExtraMarkImage = addExtraMarkImage;
    this.cloneNoteImage = cloneNoteImage;
    this.commentText = commentText;
    this.dateCreatedText = dateCreatedText;
    this.deleteExtraMarkImg = deleteExtraMarkImg;
    this.fileText = fileText;
    this.lookNoteImage = lookNoteImage;
    this.lookNoteNumber = lookNoteNumber;
    this.mainMark = mainMark;
    this.openNext = openNext;
    this.photoImage = photoImage;
    this.replaceNoteImage = replaceNoteImage;
    this.textNoteView = textNoteView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocNoteDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets default layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocNoteDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching happens by hand below, and attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.doc_note_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocNoteDialogItemBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id before searching and breaks out on null, skipping the return so
    // only the exception path after this block runs.
    missingId: {
      // Lookups follow the same order as the fields. If both addExtraMarkImage and textNoteView
      // are missing, the error names addExtraMarkImage, because the first failure breaks out at
      // once.
      id = R.id.addExtraMarkImage;
      ImageButton addExtraMarkImage = ViewBindings.findChildViewById(rootView, id);
      if (addExtraMarkImage == null) {
        break missingId;
      }

      id = R.id.cloneNoteImage;
      ImageButton cloneNoteImage = ViewBindings.findChildViewById(rootView, id);
      if (cloneNoteImage == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.dateCreatedText;
      TextView dateCreatedText = ViewBindings.findChildViewById(rootView, id);
      if (dateCreatedText == null) {
        break missingId;
      }

      id = R.id.deleteExtraMarkImg;
      ImageButton deleteExtraMarkImg = ViewBindings.findChildViewById(rootView, id);
      if (deleteExtraMarkImg == null) {
        break missingId;
      }

      id = R.id.fileText;
      TextView fileText = ViewBindings.findChildViewById(rootView, id);
      if (fileText == null) {
        break missingId;
      }

      id = R.id.lookNoteImage;
      ImageButton lookNoteImage = ViewBindings.findChildViewById(rootView, id);
      if (lookNoteImage == null) {
        break missingId;
      }

      id = R.id.lookNoteNumber;
      TextView lookNoteNumber = ViewBindings.findChildViewById(rootView, id);
      if (lookNoteNumber == null) {
        break missingId;
      }

      id = R.id.mainMark;
      // findChildViewById takes its type from the receiving variable, so a view with this id that
      // is not an ImageView throws ClassCastException instead of taking the missing-view path.
      ImageView mainMark = ViewBindings.findChildViewById(rootView, id);
      if (mainMark == null) {
        break missingId;
      }

      id = R.id.openNext;
      ImageButton openNext = ViewBindings.findChildViewById(rootView, id);
      if (openNext == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ImageButton photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.replaceNoteImage;
      ImageButton replaceNoteImage = ViewBindings.findChildViewById(rootView, id);
      if (replaceNoteImage == null) {
        break missingId;
      }

      id = R.id.textNoteView;
      TextView textNoteView = ViewBindings.findChildViewById(rootView, id);
      if (textNoteView == null) {
        break missingId;
      }

      // The arguments mirror the constructor's parameter order; the root cast needs the layout's
      // root to be a LinearLayout.
      return new DocNoteDialogItemBinding((LinearLayout) rootView, addExtraMarkImage,
          cloneNoteImage, commentText, dateCreatedText, deleteExtraMarkImg, fileText,
          lookNoteImage, lookNoteNumber, mainMark, openNext, photoImage, replaceNoteImage,
          textNoteView);
    }
    // getResourceName turns the failed id into its qualified name, so a missing photo button
    // yields a message ending in id/photoImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

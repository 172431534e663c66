/*
 * Binds one row of the organizations filter dialog: a LinearLayout root holding an ImageButton
 * under the id check and a TextView under the id title. inflate inflates the row and hands it to
 * bind, which looks up both children in that order. An instance is built only when both are
 * present; otherwise a NullPointerException names the first missing id.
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
 * ViewBinding for R.layout.note_filter_organizations_dialog_item
 */
public final class NoteFilterOrganizationsDialogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton check;

  @NonNull
  public final TextView title;

  private NoteFilterOrganizationsDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton check, @NonNull TextView title) {
    this.rootView = rootView;
    this.check = check;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteFilterOrganizationsDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteFilterOrganizationsDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A row is inflated against its parent for layout params without attaching. It is attached by
    // addView only when asked, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.note_filter_organizations_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteFilterOrganizationsDialogItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the current search, so the code after the block can name the view
    // that was missing. For example, if check is found and title is not, the message names title.
    missingId: {
      id = R.id.check;
      ImageButton check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout.
      return new NoteFilterOrganizationsDialogItemBinding((LinearLayout) rootView, check, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

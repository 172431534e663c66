/*
 * Binds the layers_item layout, a LinearLayout root with an image button and a text view, to final
 * typed fields. The inflate overloads create the root and pass it to bind. bind checks both ids in
 * order and throws naming the first absent one; otherwise it constructs the binding.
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

public final class LayersItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed ImageButton, so the view under R.id.checkBox_list_item must be an ImageButton or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final ImageButton checkBoxListItem;

  @NonNull
  public final TextView textListItem;

  private LayersItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton checkBoxListItem, @NonNull TextView textListItem) {
    this.rootView = rootView;
    this.checkBoxListItem = checkBoxListItem;
    this.textListItem = textListItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from the parent without attaching it;
    // the addView below runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layers_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayersItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If checkBox_list_item is missing, the break fires before text_list_item is searched, so only
    // the first id is reported even when both are absent.
    missingId: {
      id = R.id.checkBox_list_item;
      ImageButton checkBoxListItem = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxListItem == null) {
        break missingId;
      }

      id = R.id.text_list_item;
      TextView textListItem = ViewBindings.findChildViewById(rootView, id);
      if (textListItem == null) {
        break missingId;
      }

      // Both lookups have succeeded by here; the cast requires a LinearLayout root, or it fails
      // with ClassCastException.
      return new LayersItemBinding((LinearLayout) rootView, checkBoxListItem, textListItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

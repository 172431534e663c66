/*
 * Binds the notes_toggle_item layout: a LinearLayout root holding a card, an image button and a
 * text view. inflate creates the layout and gives its root to bind. bind resolves card_list_item,
 * checkBox_list_item and text_list_item in that order and returns an immutable binding, or throws
 * naming the first one missing.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class NotesToggleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardListItem;

  /**
   * Despite its checkbox-style name, the bound view is an ImageButton, so no checked state is
   * available through this field.
   */
  @NonNull
  public final ImageButton checkBoxListItem;

  @NonNull
  public final TextView textListItem;

  private NotesToggleItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardListItem,
      @NonNull ImageButton checkBoxListItem, @NonNull TextView textListItem) {
    this.rootView = rootView;
    this.cardListItem = cardListItem;
    this.checkBoxListItem = checkBoxListItem;
    this.textListItem = textListItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesToggleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesToggleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout root, not parent, reaches bind. With
    // attachToParent true the root is added afterwards, which fails if parent is null.
    View root = inflater.inflate(R.layout.notes_toggle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesToggleItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set just before each search, so the break exits with the failing ID in hand: with the
    // card found but checkBox_list_item absent, the exception names checkBox_list_item.
    missingId: {
      id = R.id.card_list_item;
      CardView cardListItem = ViewBindings.findChildViewById(rootView, id);
      if (cardListItem == null) {
        break missingId;
      }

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

      // Requires a LinearLayout root; any other type throws ClassCastException here.
      return new NotesToggleItemBinding((LinearLayout) rootView, cardListItem, checkBoxListItem,
          textListItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

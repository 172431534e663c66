/*
 * Binds the item_date_time layout: a ConstraintLayout root with a date-time text view, three image
 * buttons and a spinner, each exposed as a final field. The inflate overloads create the root and
 * defer to bind. bind's ordered lookups either all succeed and construct the object, or stop at
 * the first absent id and throw with its resource name.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ItemDateTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateAndTime;

  @NonNull
  public final ImageButton deleteTimeButton;

  @NonNull
  public final ImageButton editTimeButton;

  @NonNull
  public final ImageButton selectDate;

  /**
   * Typed as AppCompatSpinner, so the view under R.id.time_spinner must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatSpinner timeSpinner;

  private ItemDateTimeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dateAndTime,
      @NonNull ImageButton deleteTimeButton, @NonNull ImageButton editTimeButton,
      @NonNull ImageButton selectDate, @NonNull AppCompatSpinner timeSpinner) {
    this.rootView = rootView;
    this.dateAndTime = dateAndTime;
    this.deleteTimeButton = deleteTimeButton;
    this.editTimeButton = editTimeButton;
    this.selectDate = selectDate;
    this.timeSpinner = timeSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDateTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDateTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; false keeps the inflater from attaching,
    // which is left to the explicit addView when requested.
    View root = inflater.inflate(R.layout.item_date_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDateTimeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break falls through to the throw below with id still set to the failing lookup; if
    // delete_time_button is missing, the message names it, and edit_time_button, select_date and
    // time_spinner are not searched.
    missingId: {
      id = R.id.date_and_time;
      TextView dateAndTime = ViewBindings.findChildViewById(rootView, id);
      if (dateAndTime == null) {
        break missingId;
      }

      id = R.id.delete_time_button;
      ImageButton deleteTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteTimeButton == null) {
        break missingId;
      }

      id = R.id.edit_time_button;
      ImageButton editTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (editTimeButton == null) {
        break missingId;
      }

      id = R.id.select_date;
      ImageButton selectDate = ViewBindings.findChildViewById(rootView, id);
      if (selectDate == null) {
        break missingId;
      }

      id = R.id.time_spinner;
      AppCompatSpinner timeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (timeSpinner == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views; the cast also needs the root to be a
      // ConstraintLayout.
      return new ItemDateTimeBinding((ConstraintLayout) rootView, dateAndTime, deleteTimeButton,
          editTimeButton, selectDate, timeSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

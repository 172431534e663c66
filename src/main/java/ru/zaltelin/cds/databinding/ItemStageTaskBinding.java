/*
 * Binds the item_stage_task layout to final typed fields. Its ConstraintLayout root holds two
 * buttons, a checkbox, an image, a plain divider view, a LinearLayout of buttons and a title. Both
 * inflate forms build the root and call bind. bind resolves the seven ids in a fixed order and
 * throws naming the first missing one, or else constructs the binding.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ItemStageTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptedButton;

  @NonNull
  public final CheckBox checkBoxStage;

  @NonNull
  public final ImageView isStageLock;

  @NonNull
  public final Button notAcceptedButton;

  /**
   * Declared as plain View, so a view of any class under R.id.stage_divider satisfies bind.
   */
  @NonNull
  public final View stageDivider;

  /**
   * Held as LinearLayout, so the view under R.id.state_buttons_layout must be one; bind looks it
   * up sixth, after stage_divider.
   */
  @NonNull
  public final LinearLayout stateButtonsLayout;

  @NonNull
  public final TextView titleStage;

  /**
   * Private, so instances come only from bind, after all seven references have been checked
   * non-null.
   */
  private ItemStageTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acceptedButton, @NonNull CheckBox checkBoxStage,
      @NonNull ImageView isStageLock, @NonNull Button notAcceptedButton,
      @NonNull View stageDivider, @NonNull LinearLayout stateButtonsLayout,
      @NonNull TextView titleStage) {
    this.rootView = rootView;
    this.acceptedButton = acceptedButton;
    this.checkBoxStage = checkBoxStage;
    this.isStageLock = isStageLock;
    this.notAcceptedButton = notAcceptedButton;
    this.stageDivider = stageDivider;
    this.stateButtonsLayout = stateButtonsLayout;
    this.titleStage = titleStage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStageTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStageTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false gives the root layout params from that parent without
    // attaching it; the addView below attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_stage_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStageTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out leaves id on the failed lookup; if is_stage_lock is absent, accepted_button and
    // checkBoxStage have already been found, the rest are skipped, and the message names
    // is_stage_lock.
    missingId: {
      id = R.id.accepted_button;
      Button acceptedButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptedButton == null) {
        break missingId;
      }

      // This id is camelCase while the ids around it are snake_case; the lookup uses it exactly as
      // declared in R.
      id = R.id.checkBoxStage;
      CheckBox checkBoxStage = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxStage == null) {
        break missingId;
      }

      id = R.id.is_stage_lock;
      ImageView isStageLock = ViewBindings.findChildViewById(rootView, id);
      if (isStageLock == null) {
        break missingId;
      }

      id = R.id.not_accepted_button;
      Button notAcceptedButton = ViewBindings.findChildViewById(rootView, id);
      if (notAcceptedButton == null) {
        break missingId;
      }

      id = R.id.stage_divider;
      View stageDivider = ViewBindings.findChildViewById(rootView, id);
      if (stageDivider == null) {
        break missingId;
      }

      id = R.id.state_buttons_layout;
      LinearLayout stateButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateButtonsLayout == null) {
        break missingId;
      }

      id = R.id.title_stage;
      TextView titleStage = ViewBindings.findChildViewById(rootView, id);
      if (titleStage == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all seven lookups succeed, so a wrong root type
      // with every id present fails here with ClassCastException.
      return new ItemStageTaskBinding((ConstraintLayout) rootView, acceptedButton, checkBoxStage,
          isStageLock, notAcceptedButton, stageDivider, stateButtonsLayout, titleStage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

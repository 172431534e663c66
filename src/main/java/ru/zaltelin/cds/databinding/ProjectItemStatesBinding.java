/*
 * Binds the project_item_states layout, which holds three parallel groups for danger, success and
 * warning, each made of a text, a ConstraintLayout background and a CardView. bind looks up all
 * nine children in group order and fails on the first absent one with an exception naming its id.
 * The breadcrumbs, project list and structure bindings call this same bind to wrap an included
 * copy of this layout.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ProjectItemStatesBinding implements ViewBinding {
  /**
   * The LinearLayout root; none of the nine child fields refer to it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Danger group: the text, its ConstraintLayout background and the CardView; the success and
   * warning triples below follow the same pattern.
   */
  @NonNull
  public final TextView danger;

  @NonNull
  public final ConstraintLayout dangerBg;

  @NonNull
  public final CardView dangerCard;

  @NonNull
  public final TextView success;

  @NonNull
  public final ConstraintLayout successBg;

  @NonNull
  public final CardView successCard;

  @NonNull
  public final TextView warning;

  @NonNull
  public final ConstraintLayout warningBg;

  @NonNull
  public final CardView warningCard;

  private ProjectItemStatesBinding(@NonNull LinearLayout rootView, @NonNull TextView danger,
      @NonNull ConstraintLayout dangerBg, @NonNull CardView dangerCard, @NonNull TextView success,
      @NonNull ConstraintLayout successBg, @NonNull CardView successCard, @NonNull TextView warning,
      @NonNull ConstraintLayout warningBg, @NonNull CardView warningCard) {
    this.rootView = rootView;
    this.danger = danger;
    this.dangerBg = dangerBg;
    this.dangerCard = dangerCard;
    this.success = success;
    this.successBg = successBg;
    this.successCard = successCard;
    this.warning = warning;
    this.warningBg = warningBg;
    this.warningCard = warningCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectItemStatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectItemStatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this layout's root rather than the parent;
    // addView then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.project_item_states, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectItemStatesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run danger, success, warning, each as text, Bg, Card; a miss leaves id at that view
    // and jumps past the return. Example: with dangerCard absent, id is R.id.dangerCard and the
    // six later lookups never run.
    missingId: {
      id = R.id.danger;
      TextView danger = ViewBindings.findChildViewById(rootView, id);
      if (danger == null) {
        break missingId;
      }

      id = R.id.dangerBg;
      ConstraintLayout dangerBg = ViewBindings.findChildViewById(rootView, id);
      if (dangerBg == null) {
        break missingId;
      }

      id = R.id.dangerCard;
      CardView dangerCard = ViewBindings.findChildViewById(rootView, id);
      if (dangerCard == null) {
        break missingId;
      }

      id = R.id.success;
      TextView success = ViewBindings.findChildViewById(rootView, id);
      if (success == null) {
        break missingId;
      }

      id = R.id.successBg;
      ConstraintLayout successBg = ViewBindings.findChildViewById(rootView, id);
      if (successBg == null) {
        break missingId;
      }

      id = R.id.successCard;
      CardView successCard = ViewBindings.findChildViewById(rootView, id);
      if (successCard == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      id = R.id.warningBg;
      ConstraintLayout warningBg = ViewBindings.findChildViewById(rootView, id);
      if (warningBg == null) {
        break missingId;
      }

      id = R.id.warningCard;
      CardView warningCard = ViewBindings.findChildViewById(rootView, id);
      if (warningCard == null) {
        break missingId;
      }

      // The cast needs the bound root to be a LinearLayout; any other type raises
      // ClassCastException after all nine children were found.
      return new ProjectItemStatesBinding((LinearLayout) rootView, danger, dangerBg, dangerCard,
          success, successBg, successCard, warning, warningBg, warningCard);
    }
    // getResourceName converts the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

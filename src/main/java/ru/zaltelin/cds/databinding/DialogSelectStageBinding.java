/*
 * Holds typed references to the views of the dialog_select_stage layout, including a nested
 * binding for its included list. Callers either inflate the layout through one of the two inflate
 * overloads or pass an existing root to bind. Both paths end in bind, which looks up each required
 * child by id and builds the instance only if all are found. The fields are final and set once in
 * the private constructor, so a binding keeps pointing at the same view tree.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.dialog_select_stage
 */
public final class DialogSelectStageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button applyStage;

  /**
   * Holds the result of ListBinding.bind on the view found under R.id.list_layout, not that view
   * itself, so callers reach the list's children through this field.
   */
  @NonNull
  public final ListBinding listLayout;

  @NonNull
  public final Toolbar toolbar;

  private DialogSelectStageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button applyStage,
      @NonNull ListBinding listLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.applyStage = applyStage;
    this.listLayout = listLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectStageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectStageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so parent only supplies layout
    // parameters and the view is added by hand below. If attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_select_stage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectStageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labeled block leaves the
    // id of the first missing view. The order is appBarLayout, apply_stage, list_layout, toolbar,
    // so with several views missing the earliest in that order is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.apply_stage;
      Button applyStage = ViewBindings.findChildViewById(rootView, id);
      if (applyStage == null) {
        break missingId;
      }

      id = R.id.list_layout;
      View listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }
      // The included view is bound only after its own lookup succeeded, so ListBinding.bind never
      // receives null here.
      ListBinding binding_listLayout = ListBinding.bind(listLayout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; any other type fails
      // with ClassCastException, but only after all four lookups have succeeded.
      return new DialogSelectStageBinding((ConstraintLayout) rootView, appBarLayout, applyStage,
          binding_listLayout, toolbar);
    }
    // Converts the numeric id into its qualified resource name, ending in id/toolbar when the
    // toolbar is missing, so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

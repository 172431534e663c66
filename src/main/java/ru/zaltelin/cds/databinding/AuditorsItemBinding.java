/*
 * Wraps the auditors_item layout so callers reach its check button and two text views through
 * typed fields. inflate builds the view tree and hands it to bind; bind can also be called alone
 * on a tree built elsewhere, and it either fills every field or throws, so a returned instance
 * holds no null view.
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

public final class AuditorsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton check;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView organization;

  /**
   * Private, so bind is the only caller, and each argument has already passed its null check
   * there.
   */
  private AuditorsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton check,
      @NonNull TextView name, @NonNull TextView organization) {
    this.rootView = rootView;
    this.check = check;
    this.name = name;
    this.organization = organization;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuditorsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams, so the caller must supply
    // them when placing the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditorsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auditors_item, parent, false);
    if (attachToParent) {
      // The inflater was told not to attach, so the view joins the parent only here; parent must
      // be non-null whenever attachToParent is true, or this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditorsItemBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      id = R.id.check;
      ImageButton check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.organization;
      TextView organization = ViewBindings.findChildViewById(rootView, id);
      if (organization == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AuditorsItemBinding((LinearLayout) rootView, check, name, organization);
    }
    // id still holds the lookup that failed, so the message names it; a missing check button gives
    // a resource name ending in id/check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the executors_item row, a LinearLayout root with a check button and two texts, name and
 * organization. Both inflate overloads end in bind, which looks up check, name and organization in
 * that order. bind returns an instance only when all three are found; otherwise it throws a
 * NullPointerException naming the first missing id.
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
 * ViewBinding for R.layout.executors_item
 */
public final class ExecutorsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton check;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView organization;

  private ExecutorsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton check,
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
  public static ExecutorsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets default layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExecutorsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout parameters only; attachment happens manually below and then
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.executors_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExecutorsItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so an early exit reports the first gap: a row lacking both
    // name and organization reports name.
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

      // The cast requires a LinearLayout root; another root type throws ClassCastException even
      // though every child was found.
      return new ExecutorsItemBinding((LinearLayout) rootView, check, name, organization);
    }
    // Turns the failed id into its qualified resource name, ending in id/organization if that text
    // is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the no-permissions layout, which exposes only its LinearLayout root and no child views.
 * inflate inflates the layout and passes the result to bind; bind checks the root and wraps it.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.no_permissions
 */
public final class NoPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private NoPermissionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoPermissionsBinding bind(@NonNull View rootView) {
    // Only a caller ignoring @NonNull can reach this branch, and it then gets an NPE naming
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no child lookups, so only a root that is not a LinearLayout can make this step
    // fail.
    return new NoPermissionsBinding((LinearLayout) rootView);
  }
}

/*
 * Binds the empty layout, whose LinearLayout root doubles as emptyData and holds the emptyDataText
 * TextView. Callers inflate it or bind an existing root. bind performs a single id lookup, for the
 * text, and throws a NullPointerException with that id's name if it is missing.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.empty
 */
public final class EmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, not a child, so emptyData and getRoot() return the same object.
   */
  @NonNull
  public final LinearLayout emptyData;

  @NonNull
  public final TextView emptyDataText;

  private EmptyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyData,
      @NonNull TextView emptyDataText) {
    this.rootView = rootView;
    this.emptyData = emptyData;
    this.emptyDataText = emptyDataText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; the view is attached by hand below, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes first, before any lookup, so a root that is not a LinearLayout fails
      // with ClassCastException before the text is searched.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.emptyDataText;
      // This is the only lookup; a break can only mean the text is missing, and id is assigned
      // before it, so the message below always has a defined id.
      TextView emptyDataText = ViewBindings.findChildViewById(rootView, id);
      if (emptyDataText == null) {
        break missingId;
      }

      return new EmptyBinding((LinearLayout) rootView, linearLayout, emptyDataText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

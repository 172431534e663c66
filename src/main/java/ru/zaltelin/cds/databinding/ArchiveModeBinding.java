/*
 * Binds a layout whose only required view is its LinearLayout root, so bind does no child lookups
 * and cannot report a missing id.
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

public final class ArchiveModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root returned by getRoot; bind assigns it by cast.
   */
  @NonNull
  public final LinearLayout archiveMode;

  private ArchiveModeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout archiveMode) {
    this.rootView = rootView;
    this.archiveMode = archiveMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArchiveModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArchiveModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.archive_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArchiveModeBinding bind(@NonNull View rootView) {
    // Explicit check, because the cast alone would accept null and store it. A null root instead
    // throws NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout archiveMode = (LinearLayout) rootView;

    return new ArchiveModeBinding((LinearLayout) rootView, archiveMode);
  }
}

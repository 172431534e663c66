/*
 * Wraps the view inflated from the preloader layout, whose root is itself a RelativeLayout, so
 * callers get typed access to it. Both inflate overloads end in bind, which only checks for null
 * and casts the root.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.zaltelin.cds.R;

public final class PreloaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind passes the cast root twice.
   */
  @NonNull
  public final RelativeLayout preloader;

  private PreloaderBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout preloader) {
    this.rootView = rootView;
    this.preloader = preloader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreloaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreloaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than the parent; attaching
    // is done below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.preloader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreloaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout preloader = (RelativeLayout) rootView;

    return new PreloaderBinding((RelativeLayout) rootView, preloader);
  }
}

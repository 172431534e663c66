/*
 * Binds the fragment_sync layout to typed final references: an upload button, a RecyclerView list,
 * a progress bar and two nested bindings for included layouts. The inflate overloads build the
 * root and defer to bind. bind resolves the five ids in a fixed order and either constructs the
 * object or throws, naming the first id that is absent.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentSyncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpload;

  /**
   * A nested binding rather than a view: bind wraps the view found under R.id.empty with
   * EmptyBinding.bind before storing it.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final ProgressBar refreshProgress;

  private FragmentSyncBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnUpload,
      @NonNull EmptyBinding empty, @NonNull RecyclerView list, @NonNull PreloaderBinding preloader,
      @NonNull ProgressBar refreshProgress) {
    this.rootView = rootView;
    this.btnUpload = btnUpload;
    this.empty = empty;
    this.list = list;
    this.preloader = preloader;
    this.refreshProgress = refreshProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching is a separate addView below,
    // so attachToParent set with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSyncBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves id on the failing lookup and jumps to the throw after the block; a layout
    // that has btnUpload and empty but no list reports list, and preloader and refreshProgress are
    // never searched.
    missingId: {
      id = R.id.btnUpload;
      Button btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // The included root is bound as soon as it is found, before list, preloader and
      // refreshProgress are looked up.
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.refreshProgress;
      ProgressBar refreshProgress = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgress == null) {
        break missingId;
      }

      // Both nested bindings exist by this point; the ConstraintLayout cast runs last, only after
      // all five ids were found.
      return new FragmentSyncBinding((ConstraintLayout) rootView, btnUpload, binding_empty, list,
          binding_preloader, refreshProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

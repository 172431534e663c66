/*
 * Binds the fragment_favorites layout, whose ConstraintLayout root contains two included layouts,
 * exposed as nested bindings rather than raw views. inflate creates the view and hands it to bind.
 * bind finds each included root by id and passes it to that layout's own bind method. Either
 * included root missing makes bind throw a NullPointerException naming its id.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.fragment_favorites
 */
public final class FragmentFavoritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds PreloaderBinding.bind applied to the view found under R.id.preloader, not the view
   * itself.
   */
  @NonNull
  public final PreloaderBinding preloader;

  /**
   * Holds SwipeToRefreshBinding.bind applied to the view found under R.id.swipeToRefresh.
   */
  @NonNull
  public final SwipeToRefreshBinding swipeToRefresh;

  private FragmentFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreloaderBinding preloader, @NonNull SwipeToRefreshBinding swipeToRefresh) {
    this.rootView = rootView;
    this.preloader = preloader;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; the manual addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesBinding bind(@NonNull View rootView) {
    int id;
    // preloader is searched and bound before swipeToRefresh is looked up, so with both missing
    // only preloader is reported.
    missingId: {
      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // Runs only after the null check above, so PreloaderBinding.bind always receives a found
      // view.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.swipeToRefresh;
      View swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }
      SwipeToRefreshBinding binding_swipeToRefresh = SwipeToRefreshBinding.bind(swipeToRefresh);

      // The cast requires a ConstraintLayout root; another type throws ClassCastException after
      // both nested bindings were built.
      return new FragmentFavoritesBinding((ConstraintLayout) rootView, binding_preloader,
          binding_swipeToRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

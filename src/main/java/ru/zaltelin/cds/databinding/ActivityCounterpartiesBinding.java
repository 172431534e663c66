/*
 * Binds the counterparties screen layout to typed fields for its list, inner layout, preloader,
 * toolbar and root container. inflate builds the view tree and passes it on to bind. bind checks
 * counterpartiesList, layout, preloader and toolbar in that order, returning a new instance only
 * when none is missing. When one is missing, id still holds its ID, so the NullPointerException
 * message names that specific resource rather than a generic failure.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ActivityCounterpartiesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView counterpartiesList;

  /**
   * layout_2 receives the child with ID R.id.layout, which the constructor takes under the name
   * layout.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  /**
   * pdfContainer points at the root view itself, not a child of it.
   */
  @NonNull
  public final CoordinatorLayout pdfContainer;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCounterpartiesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView counterpartiesList, @NonNull ConstraintLayout layout,
      @NonNull CoordinatorLayout pdfContainer, @NonNull PreloaderBinding preloader,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.counterpartiesList = counterpartiesList;
    this.layout_2 = layout;
    this.pdfContainer = pdfContainer;
    this.preloader = preloader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCounterpartiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCounterpartiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the root is added afterwards, so parent must not be null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_counterparties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCounterpartiesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.counterpartiesList;
      RecyclerView counterpartiesList = ViewBindings.findChildViewById(rootView, id);
      if (counterpartiesList == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // No lookup is done for pdfContainer: the root is cast to CoordinatorLayout, which throws
      // ClassCastException if the layout root has another type.
      CoordinatorLayout pdfContainer = (CoordinatorLayout) rootView;

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // The raw preloader view is passed to PreloaderBinding.bind, and the resulting binding is
      // what gets stored in the preloader field.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCounterpartiesBinding((CoordinatorLayout) rootView, counterpartiesList,
          layout, pdfContainer, binding_preloader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

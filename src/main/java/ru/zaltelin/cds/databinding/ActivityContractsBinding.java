/*
 * Binds the contracts screen layout to typed fields for its list, inner layout, preloader, toolbar
 * and root container. inflate creates the view tree and delegates to bind. bind resolves
 * contractsList, layout, preloader and toolbar in that order, and builds an instance only after
 * all four are found. At the first miss, id still names that child, and its resource name is put
 * into the thrown NullPointerException.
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

public final class ActivityContractsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView contractsList;

  /**
   * layout_2 is filled from the child with ID R.id.layout, passed to the constructor as layout.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  /**
   * pdfContainer and the root are one and the same view object.
   */
  @NonNull
  public final CoordinatorLayout pdfContainer;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Toolbar toolbar;

  private ActivityContractsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView contractsList, @NonNull ConstraintLayout layout,
      @NonNull CoordinatorLayout pdfContainer, @NonNull PreloaderBinding preloader,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contractsList = contractsList;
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
  public static ActivityContractsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContractsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added by hand, which requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_contracts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContractsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.contractsList;
      RecyclerView contractsList = ViewBindings.findChildViewById(rootView, id);
      if (contractsList == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // pdfContainer is the root cast to CoordinatorLayout rather than a looked-up child, so any
      // other root type throws ClassCastException.
      CoordinatorLayout pdfContainer = (CoordinatorLayout) rootView;

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // PreloaderBinding.bind wraps the found preloader view, and that binding is what the
      // preloader field keeps.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityContractsBinding((CoordinatorLayout) rootView, contractsList, layout,
          pdfContainer, binding_preloader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the auditors screen layout to typed fields for its list, inner layout, preloader, toolbar
 * and root container. inflate creates the view tree and passes it to bind. bind looks up the
 * required children in the order auditorsList, layout, preloader, toolbar, and stops at the first
 * one that is absent. The ID left in id at that point is turned into a resource name for the
 * NullPointerException message, so the error names exactly the child that was not found.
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

public final class ActivityAuditorsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView auditorsList;

  /**
   * layout_2 holds the child found under R.id.layout; the constructor receives it under the
   * parameter name layout.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  /**
   * pdfContainer is the same object as the root view, not a separate child.
   */
  @NonNull
  public final CoordinatorLayout pdfContainer;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAuditorsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView auditorsList, @NonNull ConstraintLayout layout,
      @NonNull CoordinatorLayout pdfContainer, @NonNull PreloaderBinding preloader,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.auditorsList = auditorsList;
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
  public static ActivityAuditorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuditorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root manually, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_auditors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuditorsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.auditorsList;
      RecyclerView auditorsList = ViewBindings.findChildViewById(rootView, id);
      if (auditorsList == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // The root is reused as pdfContainer by casting, so the layout root must be a
      // CoordinatorLayout or this throws ClassCastException.
      CoordinatorLayout pdfContainer = (CoordinatorLayout) rootView;

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // The preloader view is wrapped by PreloaderBinding.bind, and the preloader field stores
      // that binding rather than the view.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAuditorsBinding((CoordinatorLayout) rootView, auditorsList, layout,
          pdfContainer, binding_preloader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

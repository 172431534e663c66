/*
 * Binds the attachments screen layout to typed fields for its list, toolbar, preloader and root
 * container. inflate builds the view tree and passes it to bind. bind resolves each required child
 * by ID in a fixed order (list, preloader, toolbar) and returns a new instance only when every one
 * is found. On a failed lookup, id still holds that child's ID, which becomes a resource name in
 * the NullPointerException message.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ActivityAttachmentsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * pdfContainer refers to the root view object itself, not to a separate child.
   */
  @NonNull
  public final CoordinatorLayout pdfContainer;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAttachmentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView list, @NonNull CoordinatorLayout pdfContainer,
      @NonNull PreloaderBinding preloader, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.list = list;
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
  public static ActivityAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_attachments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttachmentsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // pdfContainer is not looked up: it is the root cast to CoordinatorLayout, so a root of any
      // other type throws ClassCastException here.
      CoordinatorLayout pdfContainer = (CoordinatorLayout) rootView;

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // The found preloader view goes through PreloaderBinding.bind, and that binding, not the raw
      // view, is stored in the preloader field.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAttachmentsBinding((CoordinatorLayout) rootView, list, pdfContainer,
          binding_preloader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a project_documents_list_item row: a LinearLayout root with breadcrumbs and name texts, an
 * image and a navigate button. bind looks the four children up in order and leaves the labelled
 * block at the first one missing. It then turns that id into a readable resource name for the
 * exception. When all four are found it builds the binding, with the root doubling as projectItem.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ProjectDocumentsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breadcrumbs;

  @NonNull
  public final ImageButton btnNavigate;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  /**
   * Same object as the root, not a separate child.
   */
  @NonNull
  public final LinearLayout projectItem;

  private ProjectDocumentsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView breadcrumbs, @NonNull ImageButton btnNavigate, @NonNull ImageView image,
      @NonNull TextView name, @NonNull LinearLayout projectItem) {
    this.rootView = rootView;
    this.breadcrumbs = breadcrumbs;
    this.btnNavigate = btnNavigate;
    this.image = image;
    this.name = name;
    this.projectItem = projectItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectDocumentsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectDocumentsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row itself because attachToRoot is false; the parent only lends layout params,
    // and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.project_documents_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectDocumentsListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for errors: if breadcrumbs and name are both absent, only breadcrumbs is
      // reported, since the block exits at the first miss.
      id = R.id.breadcrumbs;
      TextView breadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumbs == null) {
        break missingId;
      }

      id = R.id.btn_navigate;
      ImageButton btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      LinearLayout projectItem = (LinearLayout) rootView;

      return new ProjectDocumentsListItemBinding((LinearLayout) rootView, breadcrumbs, btnNavigate,
          image, name, projectItem);
    }
    // id holds the last id assigned before the break, e.g. R.id.image when breadcrumbs and
    // btn_navigate were found but image was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

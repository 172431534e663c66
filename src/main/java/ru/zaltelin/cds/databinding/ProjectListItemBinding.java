/*
 * Binds a project_list_item row: a LinearLayout root with a navigate button, dates and name texts,
 * an image and an included states block wrapped in its own ProjectItemStatesBinding. bind resolves
 * the children in order and hands the included block to that binding's bind. It throws on the
 * first missing id instead of returning a partial binding.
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

public final class ProjectListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNavigate;

  @NonNull
  public final TextView dates;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  /**
   * Same object as the root, assigned by casting rootView.
   */
  @NonNull
  public final LinearLayout projectItem;

  /**
   * Binding for the included states layout; its nine views are reached through this object, not
   * through this row.
   */
  @NonNull
  public final ProjectItemStatesBinding projectItemSates;

  private ProjectListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnNavigate, @NonNull TextView dates, @NonNull ImageView image,
      @NonNull TextView name, @NonNull LinearLayout projectItem,
      @NonNull ProjectItemStatesBinding projectItemSates) {
    this.rootView = rootView;
    this.btnNavigate = btnNavigate;
    this.dates = dates;
    this.image = image;
    this.name = name;
    this.projectItem = projectItem;
    this.projectItemSates = projectItemSates;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row itself; attachToParent true needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.project_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_navigate;
      ImageButton btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.dates;
      TextView dates = ViewBindings.findChildViewById(rootView, id);
      if (dates == null) {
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

      // The cast happens before the last lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when projectItemSates is also missing.
      LinearLayout projectItem = (LinearLayout) rootView;

      id = R.id.projectItemSates;
      View projectItemSates = ViewBindings.findChildViewById(rootView, id);
      if (projectItemSates == null) {
        break missingId;
      }
      // Only the container is checked here; its nine children are checked by the nested bind,
      // whose exception names the inner id.
      ProjectItemStatesBinding binding_projectItemSates = ProjectItemStatesBinding.bind(projectItemSates);

      return new ProjectListItemBinding((LinearLayout) rootView, btnNavigate, dates, image, name,
          projectItem, binding_projectItemSates);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

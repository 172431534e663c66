/*
 * Binds a structure_list_item row: a LinearLayout root with a navigate button, a name text and an
 * included states block wrapped in a ProjectItemStatesBinding. Unlike the project list row it has
 * no image or dates; bind checks the children in order and throws on the first missing id.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class StructureListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNavigate;

  @NonNull
  public final TextView name;

  /**
   * Same object as the root, produced by casting rootView.
   */
  @NonNull
  public final LinearLayout projectItem;

  @NonNull
  public final ProjectItemStatesBinding projectItemSates;

  private StructureListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnNavigate, @NonNull TextView name, @NonNull LinearLayout projectItem,
      @NonNull ProjectItemStatesBinding projectItemSates) {
    this.rootView = rootView;
    this.btnNavigate = btnNavigate;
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
  public static StructureListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StructureListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row itself; addView below then attaches it and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.structure_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StructureListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_navigate;
      ImageButton btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only after btn_navigate and name are found; a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout projectItem = (LinearLayout) rootView;

      id = R.id.projectItemSates;
      View projectItemSates = ViewBindings.findChildViewById(rootView, id);
      if (projectItemSates == null) {
        break missingId;
      }
      // A failure inside this nested bind reports the missing inner view, e.g. R.id.successBg,
      // rather than projectItemSates.
      ProjectItemStatesBinding binding_projectItemSates = ProjectItemStatesBinding.bind(projectItemSates);

      return new StructureListItemBinding((LinearLayout) rootView, btnNavigate, name, projectItem,
          binding_projectItemSates);
    }
    // id still holds the last lookup attempted, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

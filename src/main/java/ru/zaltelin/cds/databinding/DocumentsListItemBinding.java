/*
 * Binds the documents_list_item row: a navigate button, an image and a name text under a
 * LinearLayout root, which is also exposed a second time as projectItem. inflate builds the row
 * and bind looks up the three children by id in order. Any missing child makes bind throw a
 * NullPointerException naming it; the root itself is never looked up.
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

/**
 * ViewBinding for R.layout.documents_list_item
 */
public final class DocumentsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNavigate;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  /**
   * Not a separate child: bind assigns the root itself here, so projectItem and getRoot() return
   * the same LinearLayout object.
   */
  @NonNull
  public final LinearLayout projectItem;

  private DocumentsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnNavigate, @NonNull ImageView image, @NonNull TextView name,
      @NonNull LinearLayout projectItem) {
    this.rootView = rootView;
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
  public static DocumentsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout parameters; with attachToParent true the row is added
    // manually, so parent must not be null.
    View root = inflater.inflate(R.layout.documents_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentsListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btn_navigate, image, name; the first null breaks out with id still set to that
    // view's id.
    missingId: {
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

      // projectItem gets no id lookup; it reuses the root, so this step cannot take the
      // missing-view path and leaves id unchanged.
      LinearLayout linearLayout = (LinearLayout) rootView;

      // Both the first and last arguments are the same root cast, which throws ClassCastException
      // if the root is not a LinearLayout.
      return new DocumentsListItemBinding((LinearLayout) rootView, btnNavigate, image, name,
          linearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the users_list_organization_users_item layout: a LinearLayout root with a name text view,
 * a remove image button and a sector text view. The inflate overloads create the layout and hand
 * its root to bind. bind resolves the three children in order and returns an instance, or throws
 * naming the first id that is missing.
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

public final class UsersListOrganizationUsersItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButton remove;

  @NonNull
  public final TextView sector;

  private UsersListOrganizationUsersItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView name, @NonNull ImageButton remove, @NonNull TextView sector) {
    this.rootView = rootView;
    this.name = name;
    this.remove = remove;
    this.sector = sector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsersListOrganizationUsersItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersListOrganizationUsersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.users_list_organization_users_item, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersListOrganizationUsersItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // If name is missing, id already holds R.id.name when the break leaves the block, so remove
      // and sector are never looked up.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageButton remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.sector;
      TextView sector = ViewBindings.findChildViewById(rootView, id);
      if (sector == null) {
        break missingId;
      }

      // Fails with ClassCastException, not the missing-id message, when the root is not a
      // LinearLayout.
      return new UsersListOrganizationUsersItemBinding((LinearLayout) rootView, name, remove,
          sector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

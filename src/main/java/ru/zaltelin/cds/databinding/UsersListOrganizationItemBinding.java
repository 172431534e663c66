/*
 * Binds the users_list_organization_item layout: a LinearLayout root with an add-user button, an
 * organization text view, a remove button and a nested RecyclerView of users. Callers inflate it
 * or pass an inflated root to bind. bind looks up those four children in that order and returns an
 * instance only when all are present; otherwise it throws with the name of the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class UsersListOrganizationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addUser;

  @NonNull
  public final TextView organization;

  @NonNull
  public final ImageButton remove;

  /**
   * Only the reference is stored; no adapter or layout manager is attached by this class.
   */
  @NonNull
  public final RecyclerView usersList;

  private UsersListOrganizationItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addUser, @NonNull TextView organization, @NonNull ImageButton remove,
      @NonNull RecyclerView usersList) {
    this.rootView = rootView;
    this.addUser = addUser;
    this.organization = organization;
    this.remove = remove;
    this.usersList = usersList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsersListOrganizationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout attributes cannot be resolved against a container
    // at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersListOrganizationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.users_list_organization_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersListOrganizationItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.addUser;
      ImageButton addUser = ViewBindings.findChildViewById(rootView, id);
      if (addUser == null) {
        break missingId;
      }

      id = R.id.organization;
      TextView organization = ViewBindings.findChildViewById(rootView, id);
      if (organization == null) {
        break missingId;
      }

      // The search goes depth-first through the root's children in order, so the first view with
      // this id under the root is the one bound.
      id = R.id.remove;
      ImageButton remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.users_list;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, id);
      if (usersList == null) {
        break missingId;
      }

      // Every constructor argument comes from a lookup that passed its null check, so every public
      // field is non-null.
      return new UsersListOrganizationItemBinding((LinearLayout) rootView, addUser, organization,
          remove, usersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

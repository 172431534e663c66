/*
 * Binds the users_list_item layout: a LinearLayout root holding two image buttons, a nested
 * RecyclerView for organizations and a role text view. Both inflate overloads funnel into bind.
 * bind looks up the four child ids, reuses the root itself as projectItem, and throws naming the
 * first id it cannot find.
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

public final class UsersListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addOrg;

  @NonNull
  public final ImageButton editMode;

  @NonNull
  public final RecyclerView organizationsList;

  /**
   * Refers to the same object as getRoot(); bind assigns it from the root instead of a lookup.
   */
  @NonNull
  public final LinearLayout projectItem;

  @NonNull
  public final TextView role;

  private UsersListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton addOrg,
      @NonNull ImageButton editMode, @NonNull RecyclerView organizationsList,
      @NonNull LinearLayout projectItem, @NonNull TextView role) {
    this.rootView = rootView;
    this.addOrg = addOrg;
    this.editMode = editMode;
    this.organizationsList = organizationsList;
    this.projectItem = projectItem;
    this.role = role;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsersListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below by addView rather than by the inflater, so the view passed to bind
    // is always the row root itself.
    View root = inflater.inflate(R.layout.users_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.addOrg;
      ImageButton addOrg = ViewBindings.findChildViewById(rootView, id);
      if (addOrg == null) {
        break missingId;
      }

      id = R.id.editMode;
      ImageButton editMode = ViewBindings.findChildViewById(rootView, id);
      if (editMode == null) {
        break missingId;
      }

      id = R.id.organizations_list;
      RecyclerView organizationsList = ViewBindings.findChildViewById(rootView, id);
      if (organizationsList == null) {
        break missingId;
      }

      // Taken from rootView directly because findChildViewById only searches below the root and
      // would never return it; no null check is needed, but a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout projectItem = (LinearLayout) rootView;

      id = R.id.role;
      TextView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      return new UsersListItemBinding((LinearLayout) rootView, addOrg, editMode, organizationsList,
          projectItem, role);
    }
    // id is whatever was stored before the failing lookup; the projectItem step changes nothing,
    // so it can never be the reported id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_work_task layout, a LinearLayout root holding one text view under R.id.name_item,
 * to final typed fields; inflate creates the root and bind does the lookup.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ItemWorkTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameItem;

  private ItemWorkTaskBinding(@NonNull LinearLayout rootView, @NonNull TextView nameItem) {
    this.rootView = rootView;
    this.nameItem = nameItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is a separate addView that runs when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_work_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkTaskBinding bind(@NonNull View rootView) {
    // With one lookup the error is thrown in place rather than through a labeled block; a root
    // without name_item throws naming that id.
    int id = R.id.name_item;
    TextView nameItem = ViewBindings.findChildViewById(rootView, id);
    if (nameItem == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Reached only when name_item was found; the root must also be a LinearLayout for this cast to
    // succeed.
    return new ItemWorkTaskBinding((LinearLayout) rootView, nameItem);
  }
}

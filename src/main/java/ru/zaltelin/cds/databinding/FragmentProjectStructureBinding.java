/*
 * Binds the project structure fragment layout, whose only required child is a RecyclerView for the
 * structures list. inflate creates the view tree and passes its root to bind, which throws a
 * NullPointerException naming the id when the list is missing.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentProjectStructureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView structuresList;

  private FragmentProjectStructureBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView structuresList) {
    this.rootView = rootView;
    this.structuresList = structuresList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectStructureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectStructureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_project_structure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectStructureBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this labeled block when the list is missing. Execution then falls through to
    // the error with id still set to R.id.structures_list.
    missingId: {
      id = R.id.structures_list;
      RecyclerView structuresList = ViewBindings.findChildViewById(rootView, id);
      if (structuresList == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws a ClassCastException.
      return new FragmentProjectStructureBinding((FrameLayout) rootView, structuresList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

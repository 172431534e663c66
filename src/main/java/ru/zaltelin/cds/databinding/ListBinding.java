/*
 * Binds the list layout: a LinearLayout root with a RecyclerView under the id list and a
 * SearchView under worktype_search. inflate delegates to bind, which looks up both children and
 * builds the instance only when both exist. Otherwise it throws a NullPointerException naming the
 * missing id.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.list
 */
public final class ListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SearchView worktypeSearch;

  private ListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull SearchView worktypeSearch) {
    this.rootView = rootView;
    this.list = list;
    this.worktypeSearch = worktypeSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. With attachToParent true, addView attaches it
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding bind(@NonNull View rootView) {
    int id;
    // If list is found but worktype_search is not, id still holds worktype_search when the break
    // happens. The exception after the block therefore names that id.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.worktype_search;
      SearchView worktypeSearch = ViewBindings.findChildViewById(rootView, id);
      if (worktypeSearch == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ListBinding((LinearLayout) rootView, list, worktypeSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

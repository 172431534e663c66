/*
 * Binds the item_taxonomy layout, a ConstraintLayout root with one text view under
 * R.id.name_taxonomy, and exposes both as final fields; inflate creates the root and bind does the
 * single lookup.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class ItemTaxonomyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView nameTaxonomy;

  private ItemTaxonomyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView nameTaxonomy) {
    this.rootView = rootView;
    this.nameTaxonomy = nameTaxonomy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaxonomyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaxonomyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_taxonomy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaxonomyBinding bind(@NonNull View rootView) {
    // With a single lookup no labeled block is needed: the missing case throws in place, with the
    // same message form as the multi-view bindings, naming name_taxonomy.
    int id = R.id.name_taxonomy;
    TextView nameTaxonomy = ViewBindings.findChildViewById(rootView, id);
    if (nameTaxonomy == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast assumes the root is a ConstraintLayout; a root of another type that holds
    // name_taxonomy fails here with ClassCastException.
    return new ItemTaxonomyBinding((ConstraintLayout) rootView, nameTaxonomy);
  }
}

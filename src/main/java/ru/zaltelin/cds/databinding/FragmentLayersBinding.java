/*
 * Gives the layers screen typed access to its FrameLayout root, three Buttons, two RecyclerViews,
 * a Spinner and an included preloader, which is held as its own PreloaderBinding. Both inflate
 * overloads build the tree and delegate to bind. bind looks up each child in a fixed order and
 * throws on the first one that is absent. layoutBack is the same object as the root, so it and
 * getRoot() always refer to one view.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentLayersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final RecyclerView layersList;

  @NonNull
  public final Button layersToggle;

  /**
   * Not searched for: bind fills it with the root view itself, so this is the FrameLayout that
   * getRoot() returns.
   */
  @NonNull
  public final FrameLayout layoutBack;

  @NonNull
  public final RecyclerView notesList;

  /**
   * A nested binding rather than a widget; its own root is the view found under the preloader ID.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Spinner qualitySpinner;

  private FragmentLayersBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull RecyclerView layersList, @NonNull Button layersToggle,
      @NonNull FrameLayout layoutBack, @NonNull RecyclerView notesList,
      @NonNull PreloaderBinding preloader, @NonNull Spinner qualitySpinner) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.layersList = layersList;
    this.layersToggle = layersToggle;
    this.layoutBack = layoutBack;
    this.notesList = notesList;
    this.preloader = preloader;
    this.qualitySpinner = qualitySpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLayersBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes have nothing to resolve against until the
    // caller attaches getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false so that inflate returns the layout root itself. When attachToParent
    // is true the root is added by hand, and a null parent then fails with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_layers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before searching, so a break from the block carries the ID of
    // the first child not found to the message below.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layers_list;
      RecyclerView layersList = ViewBindings.findChildViewById(rootView, id);
      if (layersList == null) {
        break missingId;
      }

      id = R.id.layers_toggle;
      Button layersToggle = ViewBindings.findChildViewById(rootView, id);
      if (layersToggle == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, so layoutBack and rootView are one
      // object. A root of another type throws ClassCastException here, before notes_list,
      // preloader and quality_spinner are checked.
      FrameLayout layoutBack = (FrameLayout) rootView;

      id = R.id.notes_list;
      RecyclerView notesList = ViewBindings.findChildViewById(rootView, id);
      if (notesList == null) {
        break missingId;
      }

      id = R.id.preloader;
      // Looked up as a plain View and wrapped only after the null check, since the field holds a
      // PreloaderBinding rather than a widget.
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding preloaderBinding = PreloaderBinding.bind(preloader);

      id = R.id.quality_spinner;
      Spinner qualitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (qualitySpinner == null) {
        break missingId;
      }

      return new FragmentLayersBinding((FrameLayout) rootView, btnCancel, btnSave, layersList,
          layersToggle, layoutBack, notesList, preloaderBinding, qualitySpinner);
    }
    // Converts the failing ID into its resource name for the exception message, for example
    // package:id/notes_list when the notes list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

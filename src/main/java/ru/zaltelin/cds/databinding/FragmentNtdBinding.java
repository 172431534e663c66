/*
 * Holds typed references for the fragment_ntd layout: a FrameLayout root, the back, top and
 * searchLayout LinearLayouts, a title TextView, the searchInput EditText, the ntdList RecyclerView
 * and an included preloader wrapped in PreloaderBinding. The inflate overloads build the tree and
 * defer to bind. bind checks each child in order and either returns a complete binding or throws.
 * container and the root are one view.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentNtdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout back;

  /**
   * Always the same FrameLayout as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView ntdList;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout top;

  private FragmentNtdBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout back,
      @NonNull FrameLayout container, @NonNull RecyclerView ntdList,
      @NonNull PreloaderBinding preloader, @NonNull EditText searchInput,
      @NonNull LinearLayout searchLayout, @NonNull TextView title, @NonNull LinearLayout top) {
    this.rootView = rootView;
    this.back = back;
    this.container = container;
    this.ntdList = ntdList;
    this.preloader = preloader;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.title = title;
    this.top = top;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNtdBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is unattached; the caller places getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNtdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root itself comes back, then adds it to parent only on
    // request; a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_ntd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNtdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block and skips construction. Because id is
    // reassigned just before each search, the thrown message names the failed child, for example
    // searchInput when that is the first one absent.
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // Cast rather than looked up; this throws ClassCastException here if the root is not a
      // FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.ntdList;
      RecyclerView ntdList = ViewBindings.findChildViewById(rootView, id);
      if (ntdList == null) {
        break missingId;
      }

      id = R.id.preloader;
      // The only entry wrapped in a nested binding. An absent preloader is reported like any other
      // view, before PreloaderBinding.bind is reached.
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding preloaderBinding = PreloaderBinding.bind(preloader);

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top;
      LinearLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // The root is cast a second time here; it already passed the same cast for container, so
      // this cast cannot fail.
      return new FragmentNtdBinding((FrameLayout) rootView, back, container, ntdList, preloaderBinding,
          searchInput, searchLayout, title, top);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

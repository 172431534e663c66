/*
 * Binds the project screen: a CoordinatorLayout root holding an included preloader layout, tabs, a
 * toolbar and a ViewPager. bind looks up each child in turn and wraps the preloader in its own
 * binding. If a child is missing, it throws a NullPointerException naming the first missing id.
 * Only a complete set of references reaches the private constructor, and projectLayout is the root
 * itself.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.zaltelin.cds.R;

public final class ActivityProjectBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PreloaderBinding preloader;

  /**
   * Same object as the root: bind assigns rootView here instead of searching for it.
   */
  @NonNull
  public final CoordinatorLayout projectLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityProjectBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PreloaderBinding preloader, @NonNull CoordinatorLayout projectLayout,
      @NonNull TabLayout tabs, @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.preloader = preloader;
    this.projectLayout = projectLayout;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, then calls addView itself when asked, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.preloader;
      // Looked up as a plain View because it roots an included layout.
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // PreloaderBinding.bind resolves the views inside the included layout into their own
      // binding.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      // A cast, not a lookup, so this step cannot break out. A root of another class throws
      // ClassCastException here, after the preloader has already been bound.
      CoordinatorLayout projectLayout = (CoordinatorLayout) rootView;

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The Java field is viewPager but the resource id is view_pager; renaming either side must
      // keep this pairing.
      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityProjectBinding((CoordinatorLayout) rootView, binding_preloader,
          projectLayout, tabs, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

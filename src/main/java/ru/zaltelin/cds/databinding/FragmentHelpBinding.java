/*
 * Wraps the help screen layout so callers reach its ConstraintLayout root and eight LinearLayout
 * entries through typed fields instead of repeated view lookups. Either inflate overload builds
 * the view tree and hands it to bind, and bind alone can wrap a tree inflated elsewhere. bind
 * checks every required child and either returns a fully populated instance or throws
 * NullPointerException. Instances keep no other state, and their fields never change after
 * construction.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout helpDoc;

  @NonNull
  public final LinearLayout helpEmail;

  @NonNull
  public final LinearLayout helpFix;

  @NonNull
  public final LinearLayout helpPhone1;

  @NonNull
  public final LinearLayout helpPhone2;

  @NonNull
  public final LinearLayout helpRate;

  @NonNull
  public final LinearLayout helpSite;

  @NonNull
  public final LinearLayout helpVideo;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found; no null checks are repeated here.
   */
  private FragmentHelpBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout helpDoc,
      @NonNull LinearLayout helpEmail, @NonNull LinearLayout helpFix,
      @NonNull LinearLayout helpPhone1, @NonNull LinearLayout helpPhone2,
      @NonNull LinearLayout helpRate, @NonNull LinearLayout helpSite,
      @NonNull LinearLayout helpVideo) {
    this.rootView = rootView;
    this.helpDoc = helpDoc;
    this.helpEmail = helpEmail;
    this.helpFix = helpFix;
    this.helpPhone1 = helpPhone1;
    this.helpPhone2 = helpPhone2;
    this.helpRate = helpRate;
    this.helpSite = helpSite;
    this.helpVideo = helpVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the returned tree is unattached and its root's layout attributes
    // are not resolved against any container; the caller adds getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false, so it returns the layout's own root
    // rather than the parent; the parent is still passed so its layout params apply to the root.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last ID searched for, so a break out of this labeled block lets the code
    // below name exactly that view. The checks run in field order, so when both helpEmail and
    // helpRate are absent only helpEmail is reported.
    missingId: {
      id = R.id.helpDoc;
      LinearLayout helpDoc = ViewBindings.findChildViewById(rootView, id);
      if (helpDoc == null) {
        break missingId;
      }

      id = R.id.helpEmail;
      LinearLayout helpEmail = ViewBindings.findChildViewById(rootView, id);
      if (helpEmail == null) {
        break missingId;
      }

      id = R.id.helpFix;
      LinearLayout helpFix = ViewBindings.findChildViewById(rootView, id);
      if (helpFix == null) {
        break missingId;
      }

      id = R.id.helpPhone1;
      LinearLayout helpPhone1 = ViewBindings.findChildViewById(rootView, id);
      if (helpPhone1 == null) {
        break missingId;
      }

      id = R.id.helpPhone2;
      LinearLayout helpPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (helpPhone2 == null) {
        break missingId;
      }

      id = R.id.helpRate;
      LinearLayout helpRate = ViewBindings.findChildViewById(rootView, id);
      if (helpRate == null) {
        break missingId;
      }

      id = R.id.helpSite;
      LinearLayout helpSite = ViewBindings.findChildViewById(rootView, id);
      if (helpSite == null) {
        break missingId;
      }

      id = R.id.helpVideo;
      LinearLayout helpVideo = ViewBindings.findChildViewById(rootView, id);
      if (helpVideo == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new FragmentHelpBinding((ConstraintLayout) rootView, helpDoc, helpEmail, helpFix,
          helpPhone1, helpPhone2, helpRate, helpSite, helpVideo);
    }
    // getResourceName turns the numeric ID into its full name, of the form package:id/helpDoc, so
    // the exception message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

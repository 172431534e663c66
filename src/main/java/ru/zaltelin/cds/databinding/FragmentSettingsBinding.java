/*
 * Wraps the inflated fragment_settings layout and exposes its fourteen required children as typed
 * final fields: thirteen views and one nested PreloaderBinding. Callers then need no findViewById
 * lookups of their own. Every instance comes from bind, which looks each id up under a given root.
 * It stops at the first one absent and throws with its resource name, or else builds the object
 * through the private constructor. The two inflate overloads only create the root from the layout
 * resource and hand it to bind.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept as the concrete ConstraintLayout that bind received, so getRoot can return that type
   * without the caller casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat additionalDisablePushes;

  @NonNull
  public final SwitchCompat additionalHideTabsTitles;

  @NonNull
  public final SwitchCompat additionalPhotoRecognition;

  @NonNull
  public final SwitchCompat additionalRepair;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final SwitchCompat notifyEmail;

  @NonNull
  public final SwitchCompat notifyNotesAll;

  @NonNull
  public final SwitchCompat notifyNotesReq;

  @NonNull
  public final SwitchCompat notifyPush;

  /**
   * Holds a nested binding rather than a raw view: bind finds the included root under
   * R.id.preloader and wraps it with PreloaderBinding.bind before construction.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final ProgressBar refreshProgress;

  @NonNull
  public final LinearLayout settingsAdditionalPhotoRecognitionLayout;

  @NonNull
  public final Button systemSettings;

  /**
   * Private so that every instance comes from bind, where each argument has already been checked
   * non-null; the constructor only stores them.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat additionalDisablePushes, @NonNull SwitchCompat additionalHideTabsTitles,
      @NonNull SwitchCompat additionalPhotoRecognition, @NonNull SwitchCompat additionalRepair,
      @NonNull Button btnLogout, @NonNull Button btnRefresh, @NonNull SwitchCompat notifyEmail,
      @NonNull SwitchCompat notifyNotesAll, @NonNull SwitchCompat notifyNotesReq,
      @NonNull SwitchCompat notifyPush, @NonNull PreloaderBinding preloader,
      @NonNull ProgressBar refreshProgress,
      @NonNull LinearLayout settingsAdditionalPhotoRecognitionLayout,
      @NonNull Button systemSettings) {
    this.rootView = rootView;
    this.additionalDisablePushes = additionalDisablePushes;
    this.additionalHideTabsTitles = additionalHideTabsTitles;
    this.additionalPhotoRecognition = additionalPhotoRecognition;
    this.additionalRepair = additionalRepair;
    this.btnLogout = btnLogout;
    this.btnRefresh = btnRefresh;
    this.notifyEmail = notifyEmail;
    this.notifyNotesAll = notifyNotesAll;
    this.notifyNotesReq = notifyNotesReq;
    this.notifyPush = notifyPush;
    this.preloader = preloader;
    this.refreshProgress = refreshProgress;
    this.settingsAdditionalPhotoRecognitionLayout = settingsAdditionalPhotoRecognitionLayout;
    this.systemSettings = systemSettings;
  }

  /**
   * Covariant override of ViewBinding.getRoot that returns the same ConstraintLayout bind was
   * given, so callers get the layout type directly.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater drops the root's own XML layout params and leaves it
   * unattached; the caller must add it to a container itself.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when a parent is given, so the parent only supplies matching layout params
    // for the root; attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Because attaching is done by hand, a true flag with a null parent fails with
    // NullPointerException at addView, so callers that ask to attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, the root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Entry point for a root that was inflated elsewhere; rootView must be a ConstraintLayout whose
   * descendants carry all fourteen ids, or the lookups or the final cast fail.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block gives one shared error exit: any break skips the return and falls through
    // to the code after the block, where id still holds the id of the lookup that failed.
    missingId: {
      id = R.id.additionalDisablePushes;
      // findChildViewById searches the views beneath rootView and returns null when none has the
      // id; its generic result takes the variable's type, so a view of another class under this id
      // fails with ClassCastException.
      SwitchCompat additionalDisablePushes = ViewBindings.findChildViewById(rootView, id);
      if (additionalDisablePushes == null) {
        // Lookups run in field order, so only the first absent view is reported; if both btnLogout
        // and systemSettings are missing, id is R.id.btnLogout at the break and that name goes
        // into the message.
        break missingId;
      }

      id = R.id.additionalHideTabsTitles;
      SwitchCompat additionalHideTabsTitles = ViewBindings.findChildViewById(rootView, id);
      if (additionalHideTabsTitles == null) {
        break missingId;
      }

      id = R.id.additionalPhotoRecognition;
      SwitchCompat additionalPhotoRecognition = ViewBindings.findChildViewById(rootView, id);
      if (additionalPhotoRecognition == null) {
        break missingId;
      }

      id = R.id.additionalRepair;
      SwitchCompat additionalRepair = ViewBindings.findChildViewById(rootView, id);
      if (additionalRepair == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.notifyEmail;
      SwitchCompat notifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (notifyEmail == null) {
        break missingId;
      }

      id = R.id.notifyNotesAll;
      SwitchCompat notifyNotesAll = ViewBindings.findChildViewById(rootView, id);
      if (notifyNotesAll == null) {
        break missingId;
      }

      id = R.id.notifyNotesReq;
      SwitchCompat notifyNotesReq = ViewBindings.findChildViewById(rootView, id);
      if (notifyNotesReq == null) {
        break missingId;
      }

      id = R.id.notifyPush;
      SwitchCompat notifyPush = ViewBindings.findChildViewById(rootView, id);
      if (notifyPush == null) {
        break missingId;
      }

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // The included root is bound as soon as it is found, so PreloaderBinding does its own child
      // lookups before refreshProgress and the later ids are checked.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.refreshProgress;
      ProgressBar refreshProgress = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgress == null) {
        break missingId;
      }

      // The resource id is snake_case while the field is camelCase; both name the same view, and
      // an error message would show the resource form.
      id = R.id.settings_additional_photo_recognition_layout;
      LinearLayout settingsAdditionalPhotoRecognitionLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsAdditionalPhotoRecognitionLayout == null) {
        break missingId;
      }

      id = R.id.systemSettings;
      Button systemSettings = ViewBindings.findChildViewById(rootView, id);
      if (systemSettings == null) {
        break missingId;
      }

      // The ConstraintLayout cast is reached only after every lookup has succeeded, so a root of
      // another type that holds all the ids fails here with ClassCastException rather than the
      // missing-view message.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, additionalDisablePushes,
          additionalHideTabsTitles, additionalPhotoRecognition, additionalRepair, btnLogout,
          btnRefresh, notifyEmail, notifyNotesAll, notifyNotesReq, notifyPush, binding_preloader,
          refreshProgress, settingsAdditionalPhotoRecognitionLayout, systemSettings);
    }
    // getResourceName gives a readable name in package:type/name form, such as
    // "ru.zaltelin.cds:id/btnRefresh", instead of the raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException in keeping with the @NonNull fields, so a partly filled
    // binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the profile form layout: a ConstraintLayout root holding six EditText inputs, two
 * ImageButtons and an included preloader kept as a PreloaderBinding. Code that shows the form
 * calls an inflate overload, which hands the new tree to bind. bind checks nine children in
 * alphabetical ID order and builds the binding only when all are present, so every public field is
 * non-null afterward. Nothing can be reassigned once it is built.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton avatarButton;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText organizationInput;

  @NonNull
  public final EditText passwordConfirmInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final EditText phoneInput;

  /**
   * Unlike the other fields this is a binding for an included layout, so the preloader's inner
   * views are reached through it.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final ImageButton uploadButton;

  /**
   * Private, so the only route to an instance is bind, after all nine children have been found.
   */
  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton avatarButton, @NonNull EditText emailInput, @NonNull EditText nameInput,
      @NonNull EditText organizationInput, @NonNull EditText passwordConfirmInput,
      @NonNull EditText passwordInput, @NonNull EditText phoneInput,
      @NonNull PreloaderBinding preloader, @NonNull ImageButton uploadButton) {
    this.rootView = rootView;
    this.avatarButton = avatarButton;
    this.emailInput = emailInput;
    this.nameInput = nameInput;
    this.organizationInput = organizationInput;
    this.passwordConfirmInput = passwordConfirmInput;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
    this.preloader = preloader;
    this.uploadButton = uploadButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached tree; the root's layout attributes apply only once the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root, not the parent, is what gets bound. Attaching is done
    // separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every search, so when the block is left early it names the first
    // child not found. With passwordInput and phoneInput both absent, only passwordInput is
    // reported.
    missingId: {
      id = R.id.avatarButton;
      ImageButton avatarButton = ViewBindings.findChildViewById(rootView, id);
      if (avatarButton == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.organizationInput;
      EditText organizationInput = ViewBindings.findChildViewById(rootView, id);
      if (organizationInput == null) {
        break missingId;
      }

      id = R.id.passwordConfirmInput;
      EditText passwordConfirmInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmInput == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.preloader;
      // Searched for as a plain View and converted into a PreloaderBinding only once it is known
      // to exist.
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding preloaderBinding = PreloaderBinding.bind(preloader);

      id = R.id.uploadButton;
      ImageButton uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      // ClassCastException is possible here if the root is not a ConstraintLayout, and it is
      // raised only after all nine lookups have passed.
      return new FragmentProfileBinding((ConstraintLayout) rootView, avatarButton, emailInput,
          nameInput, organizationInput, passwordConfirmInput, passwordInput, phoneInput,
          preloaderBinding, uploadButton);
    }
    // Builds the message from the resource name of the failing ID, for example
    // package:id/uploadButton when the upload button is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

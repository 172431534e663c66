/*
 * Binds the activity_login layout to typed fields. inflate builds the tree and passes its root to
 * bind. bind looks up eight required children in a fixed order and builds one holder with all of
 * them: three text inputs, the login and settings buttons, the logo image, the preloader block and
 * the version text. The lookup order matters only for errors, because the first view not found is
 * the one named in the exception. A holder with a null field is never returned.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;

/**
 * ViewBinding for R.layout.activity_login
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is an EditText like the email and password fields, so all three are read and changed
   * through the same widget API.
   */
  @NonNull
  public final EditText apiUrl;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final EditText inputEmail;

  @NonNull
  public final EditText inputPassword;

  /**
   * This is a nested binding for the included preloader layout, not the raw view.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final Button systemSettings;

  @NonNull
  public final TextView version;

  /**
   * The constructor is private, so instances come only from bind, and bind checks every argument
   * for null first.
   */
  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView, @NonNull EditText apiUrl,
      @NonNull Button btnLogin, @NonNull ImageView imageLogo, @NonNull EditText inputEmail,
      @NonNull EditText inputPassword, @NonNull PreloaderBinding preloader,
      @NonNull Button systemSettings, @NonNull TextView version) {
    this.rootView = rootView;
    this.apiUrl = apiUrl;
    this.btnLogin = btnLogin;
    this.imageLogo = imageLogo;
    this.inputEmail = inputEmail;
    this.inputPassword = inputPassword;
    this.preloader = preloader;
    this.systemSettings = systemSettings;
    this.version = version;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent and never attaches, so the root has no container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so the parent only shapes layout parameters. The
    // explicit addView below attaches it, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // This holds the id of the lookup in progress, so after any break it names the first missing
    // view. For example, if apiUrl and btn_login exist but image_logo does not, the message names
    // image_logo and the five later views are skipped.
    int id;
    missingId: {
      id = R.id.apiUrl;
      EditText apiUrl = ViewBindings.findChildViewById(rootView, id);
      if (apiUrl == null) {
        break missingId;
      }

      // Layout ids use snake case, such as btn_login, while the matching fields use camel case,
      // such as btnLogin.
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.input_email;
      EditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.input_password;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // The preloader view is converted to its own binding right after it is found. Any failure
      // inside that nested bind is thrown from there, not reported through this method's message.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.systemSettings;
      Button systemSettings = ViewBindings.findChildViewById(rootView, id);
      if (systemSettings == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws.
      return new ActivityLoginBinding((CoordinatorLayout) rootView, apiUrl, btnLogin, imageLogo,
          inputEmail, inputPassword, binding_preloader, systemSettings, version);
    }
    // getResourceName turns the stored numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

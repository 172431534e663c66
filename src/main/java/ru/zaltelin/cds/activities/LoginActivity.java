/*
 * Signs a user in against an API address that can be edited on the screen, and opens the main
 * screen with that user once the settings are loaded. The login button first validates and saves
 * the URL through SystemSettingsService, rebuilding both presenters, then validates the form and
 * calls LoginPresenter. onLoginSuccess keeps the returned user and asks SettingsPresenter for
 * settings from the API or from local storage, depending on connectivity. onSuccessSaved stores
 * them in MainApplication and starts MainActivity with the user as a Parcels-wrapped extra.
 */
package ru.zaltelin.cds.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.parceler.Parcels;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.contracts.LoginContractInterface;
import ru.zaltelin.cds.contracts.SettingsContractInterface;
import ru.zaltelin.cds.databinding.ActivityLoginBinding;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.helpers.StringHelper;
import ru.zaltelin.cds.helpers.ViewHelper;
import ru.zaltelin.cds.presenters.LoginPresenter;
import ru.zaltelin.cds.presenters.SettingsPresenter;
import ru.zaltelin.cds.services.SystemSettingsService;

public class LoginActivity extends BaseActivity implements LoginContractInterface.View, SettingsContractInterface.View {
    /**
     * Trimmed form values captured by login, then read by validate and passed to the presenter.
     */
    String email, password;
    private LoginPresenter loginPresenter;
    private MainApplication application;
    private ActivityLoginBinding binding;
    private SystemSettingsService systemSettingsService;
    private SettingsPresenter settingsPresenter;
    /**
     * Held between onLoginSuccess and onSuccessSaved, which reads it when starting MainActivity.
     */
    private UserEntity userEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        preloader = binding.preloader.preloader;
        systemSettingsService = new SystemSettingsService(this.getApplicationContext());

        AssetManager assets = getAssets();
        try {
            // If the asset is missing or unreadable, the stack trace is printed, the logo stays
            // empty and startup continues.
            InputStream ims = assets.open("logo.png");

            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            binding.imageLogo.setImageBitmap(bitmap);

            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }


        // The system settings entry stays hidden, though its click listener is still set below.
        binding.systemSettings.setVisibility(View.INVISIBLE);

        application = (MainApplication) getApplication();

        binding.btnLogin.setOnClickListener(view -> {
            saveSettings();
            login();
        });

        binding.systemSettings.setOnClickListener(view -> goToSystemSettings());
        binding.version.setText(StringHelper.getVersion(context));

        needHidePreloader = false;
        // The URL field is filled from the saved settings before the presenters are created.
        setSettings();
        setPresenters();
    }

    private void setPresenters() {
        // Any exception from either constructor is swallowed, so a presenter that was not yet
        // assigned keeps its previous value, which is null on the first call.
        try {
            loginPresenter = new LoginPresenter(context, this);
            settingsPresenter = new SettingsPresenter(context, this, false);
        } catch (Exception ignored) {

        }
    }

    private void setSettings() {
        String url = systemSettingsService.getApiUrl();
        binding.apiUrl.setText(url);
    }

    private void saveSettings() {
        String url = binding.apiUrl.getText().toString().trim();
        // An invalid URL only marks the field and skips saving; the click handler still calls
        // login afterwards, and validate flags the field again.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            binding.apiUrl.setError(getResources().getString(R.string.invalid_url_error));
            return;
        }

        if (!url.endsWith("/")) {
            url += "/";
        }

        systemSettingsService.saveCorporateUrl(url);
        // Both presenters are rebuilt after the new URL has been stored.
        setPresenters();
    }

    @Override
    public void login() {
        email = binding.inputEmail.getText().toString().trim();
        password = binding.inputPassword.getText().toString().trim();
        // validate checks the trimmed email and password but reads the URL field again without
        // trimming it.
        if (!validate())
            return;

        ViewHelper.closeKeyboard(this);
        preloader.setVisibility(View.VISIBLE);
        loginPresenter.login(email, password);
    }

    @Override
    public void onLoginSuccess(UserEntity user) {
        userEntity = user;
        // isConnected comes from BaseActivity; either way the flow continues in onSuccessSaved
        // once the settings arrive.
        if (isConnected) {
            settingsPresenter.getUserSettingsApi();
        } else {
            settingsPresenter.getSettingsLocal();
        }
    }

    @Override
    public void onSuccessSaved(SettingsEntity settings) {
        application.setSettings(settings);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("user", Parcels.wrap(UserEntity.class, userEntity));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is null if construction failed in setPresenters.
        if (loginPresenter != null)
            loginPresenter.onDestroy();
        super.onDestroy();
    }

    private void goToSystemSettings() {
        Intent intent = new Intent(context, SystemSettingsActivity.class);
        startActivity(intent);
    }

    private boolean validate() {
        String url = binding.apiUrl.getText().toString();
        boolean valid = true;

        if (email.isEmpty()) {
            binding.inputEmail.setError(getResources().getString(R.string.email_error));
            valid = false;
        } else {
            binding.inputEmail.setError(null);
        }

        if (password.isEmpty()) {
            binding.inputPassword.setError(getResources().getString(R.string.password_error));
            valid = false;
        } else {
            binding.inputPassword.setError(null);
        }

        // All three checks run even after one fails, so every invalid field shows its error at the
        // same time.
        if (url.isEmpty() || !Patterns.WEB_URL.matcher(url).matches()) {
            binding.apiUrl.setError(getResources().getString(R.string.invalid_url_error));
            valid = false;
        } else {
            binding.apiUrl.setError(null);
        }

        return valid;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}

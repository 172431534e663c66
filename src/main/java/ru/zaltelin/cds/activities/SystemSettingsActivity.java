/*
 * Lets the user view and change the base API address of the app. On create, the address stored by
 * SystemSettingsService is put into the input field. Saving checks the text against
 * Patterns.WEB_URL, adds a trailing slash if needed, stores it, and relaunches the app from its
 * launch activity so every screen starts again with the new address.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.github.muddz.styleabletoast.StyleableToast;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ActivitySystemSettingsBinding;
import ru.zaltelin.cds.services.SystemSettingsService;

public class SystemSettingsActivity extends AppCompatActivity {

    private ActivitySystemSettingsBinding binding;

    private SystemSettingsService systemSettingsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySystemSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.system_settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        this.systemSettingsService = new SystemSettingsService(getApplicationContext());

        this.getSettings();

        binding.saveButton.setOnClickListener(view -> this.saveSettings());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow acts like the back button; every menu item is reported as handled
        // by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Get corporate url
     */
    private void getSettings() {
        // The value is read synchronously, so the preloader is shown and hidden within the same
        // call.
        binding.preloader.preloader.setVisibility(View.VISIBLE);
        binding.apiUrl.setText(this.systemSettingsService.getApiUrl());
        binding.preloader.preloader.setVisibility(View.GONE);
    }

    /**
     * Save corporate url and restart app
     */
    private void saveSettings() {
        // Surrounding spaces are removed; an empty string fails the WEB_URL check below, so the
        // substring call never sees an empty value.
        final String urlValue = binding.apiUrl.getText().toString().trim();

        if (!Patterns.WEB_URL.matcher(urlValue).matches()) {
            StyleableToast.makeText(
                    getApplicationContext(),
                    getString(R.string.invalid_url_error),
                    Toast.LENGTH_LONG,
                    R.style.toastDanger
            ).show();
            return;
        }

        String url = urlValue;
        // Normalises the value to end in a slash, for example ".../api" becomes ".../api/", while
        // ".../api/" is left as it is.
        if(!urlValue.substring(urlValue.length() - 1).equals("/")) {
            url = urlValue + "/";
        }

        this.systemSettingsService.saveCorporateUrl(url);

        // Restarts from the app's launcher entry with the task cleared, so the screens are rebuilt
        // with the saved address.
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

}

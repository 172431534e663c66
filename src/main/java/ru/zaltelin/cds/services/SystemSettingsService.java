/*
 * Keeps the API settings in a private SharedPreferences file. A flag chooses between corporate
 * mode and cloud mode, and getApiUrl returns the saved corporate address or the cloud address to
 * match. No method in this class writes the cloud key, so the cloud default applies unless another
 * writer sets it.
 */
package ru.zaltelin.cds.services;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemSettingsService {

    /**
     * The file name and the key share the same string, but SharedPreferences keeps file names and
     * keys in separate namespaces.
     */
    private static final String PREFS = "apiUrl";
    private static final String KEY_API_URL = "apiUrl";
    private static final String KEY_CLOUD_URL = "cloudUrl";
    /**
     * The key text must stay exactly as it is so that flags already stored can still be read.
     */
    private static final String KEY_CORPORATE = "loginCorparate";

    private final SharedPreferences preferences;

    public SystemSettingsService(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Сохранение корпоративного API
     */
    public void saveCorporateUrl(String url) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following getApiUrl already sees the new address.
        preferences.edit()
                .putString(KEY_API_URL, normalizeUrl(url))
                .apply();
    }

    /**
     * Переключение между облачным и корпоративным режимом
     */
    public void setCorporate(boolean enabled) {
        preferences.edit()
                .putBoolean(KEY_CORPORATE, enabled)
                .apply();
    }

    public boolean isCorporate() {
        return preferences.getBoolean(KEY_CORPORATE, false);
    }

    /**
     * Определяем активный API в любой точке приложения
     */
    public String getApiUrl() {
        if (isCorporate()) {
            // Corporate mode with no saved address returns an empty string.
            return preferences.getString(KEY_API_URL, "");
        }
        // The cloud mode has its own address, a setting apart from the saved corporate one.
        return preferences.getString(KEY_CLOUD_URL, "https://cloud.app.example/api/");
    }

    private String normalizeUrl(String url) {
        if (url == null) return "";

        url = url.trim(); // убираем пробелы

        if (!url.endsWith("/")) {
            url += "/";
        }

        return url;
    }

    public boolean isNovosel() {
        String url = getApiUrl();
        // The comparison is exact, including the trailing slash that normalizeUrl adds to
        // corporate addresses.
        return url.equals("https://dev-admin.client.example/api/") ||
                url.equals("https://admin.client.example/api/");
    }

}

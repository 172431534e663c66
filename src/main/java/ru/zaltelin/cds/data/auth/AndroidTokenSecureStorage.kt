/*
 * Keeps per-user auth tokens and client records encrypted, plus a few plain settings (current
 * user, organization, a route flag), in one preferences DataStore. Secret values are encrypted
 * with a lazily built AEAD primitive, Base64-encoded and stored as strings under prefixed keys,
 * and reads reverse those steps. Every operation switches to the IO dispatcher and either reads
 * one snapshot of the data or makes one atomic edit. The Tink keyset lives in a SharedPreferences
 * file named like the DataStore and is wrapped by an Android Keystore master key.
 */
package ru.zaltelin.cds.data.auth

import android.content.Context
import android.util.Base64
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import ru.zaltelin.cds.domain.model.login.Client

/**
 * TokenSecureStorage implementation using Jetpack DataStore for storage and
 * Tink AEAD (AES-256-GCM with Android Keystore-backed master key) for encryption.
 */
class AndroidTokenSecureStorage(private val context: Context) : TokenSecureStorage {

    /**
     * Unknown fields in stored client JSON are ignored, so older or larger records still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = DATASTORE_NAME)

    /**
     * Built on first encrypt or decrypt. AEAD types must be registered before the keyset is built
     * so the primitive can be obtained. Tink loads the stored keyset, or generates an AES256_GCM
     * one if none is stored.
     */
    private val aead: Aead by lazy {
        AeadConfig.register()
        AndroidKeysetManager.Builder()
            .withSharedPref(context, KEYSET_NAME, DATASTORE_NAME)
            .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
            .withMasterKeyUri(MASTER_KEY_URI)
            .build()
            .keysetHandle
            .getPrimitive(RegistryConfiguration.get(), Aead::class.java)
    }

    override suspend fun saveToken(userId: String, token: String) {
        withContext(Dispatchers.IO) {
            // Encryption runs before the edit so the edit block only writes.
            val encrypted = encrypt(token)
            context.dataStore.edit { preferences ->
                preferences[tokenKey(userId)] = encrypted
            }
        }
    }

    override suspend fun getToken(userId: String): String? = withContext(Dispatchers.IO) {
        // first() reads the current snapshot once. A missing entry returns null without
        // decrypting, while a corrupt entry makes decrypt throw.
        context.dataStore.data.first()[tokenKey(userId)]?.let { encrypted ->
            decrypt(encrypted)
        }
    }

    override suspend fun clearToken(userId: String) {
        withContext(Dispatchers.IO) {
            context.dataStore.edit { preferences ->
                preferences.remove(tokenKey(userId))
            }
        }
    }

    override suspend fun clearAllTokens() {
        withContext(Dispatchers.IO) {
            // Only tokens and the current user id are removed. For keys token_a, client_a and
            // current_user_id, the first and last are removed and client_a, the organization and
            // the route flag stay.
            context.dataStore.edit { preferences ->
                val tokenKeys = preferences.asMap().keys.filter { key ->
                    key.name.startsWith(TOKEN_PREFIX) || key.name == CURRENT_USER_KEY
                }
                tokenKeys.forEach { key -> preferences.remove(key) }
            }
        }
    }

    override suspend fun getCurrentUserId(): String? = withContext(Dispatchers.IO) {
        // The current user id is stored unencrypted, unlike tokens and clients.
        context.dataStore.data.first()[stringPreferencesKey(CURRENT_USER_KEY)]
    }

    override suspend fun setCurrentUserId(userId: String) {
        withContext(Dispatchers.IO) {
            context.dataStore.edit { preferences ->
                preferences[stringPreferencesKey(CURRENT_USER_KEY)] = userId
            }
        }
    }

    override suspend fun saveDefaultRouteProject() {
        withContext(Dispatchers.IO) {
            context.dataStore.edit { preferences ->
                preferences[booleanPreferencesKey(PROJECT_ROUTE_KEY)] = true
            }
        }
    }

    override suspend fun getOrganization(): String? = withContext(Dispatchers.IO) {
        context.dataStore.data.first()[stringPreferencesKey(CURRENT_ORGANIZATION_KEY)]
    }

    override suspend fun setOrganization(organization: String) {
        withContext(Dispatchers.IO) {
            context.dataStore.edit { preferences ->
                preferences[stringPreferencesKey(CURRENT_ORGANIZATION_KEY)] = organization
            }
        }
    }

    override suspend fun saveClient(client: Client) {
        withContext(Dispatchers.IO) {
            // The whole Client is serialized to JSON and encrypted as one string under a key built
            // from client.id.
            val jsonStr = json.encodeToString(Client.serializer(), client)
            val encrypted = encrypt(jsonStr)
            context.dataStore.edit { preferences ->
                preferences[clientKey(client.id)] = encrypted
            }
        }
    }

    override suspend fun getDefaultRouteProject(): Boolean = withContext(Dispatchers.IO) {
        // Comparing with true turns an absent flag (null) into false.
        context.dataStore.data.first()[booleanPreferencesKey(PROJECT_ROUTE_KEY)] == true
    }


    override suspend fun getClient(userId: String): Client? = withContext(Dispatchers.IO) {
        context.dataStore.data.first()[clientKey(userId)]?.let { encrypted ->
            val jsonStr = decrypt(encrypted)
            // Throws if the decrypted text is not valid Client JSON.
            json.decodeFromString(Client.serializer(), jsonStr)
        }
    }

    /**
     * The raw userId is appended, so "42" becomes "token_42". The TOKEN_PREFIX match in
     * clearAllTokens depends on this.
     */
    private fun tokenKey(userId: String): Preferences.Key<String> =
        stringPreferencesKey("${TOKEN_PREFIX}$userId")

    private fun clientKey(userId: String): Preferences.Key<String> =
        stringPreferencesKey("${CLIENT_PREFIX}$userId")

    private fun encrypt(value: String): String {
        // No associated data is passed, so decrypt must also pass null.
        val ciphertext = aead.encrypt(value.toByteArray(Charsets.UTF_8), null)
        // Base64.DEFAULT may insert line breaks, and decrypt decodes with the same flag.
        return Base64.encodeToString(ciphertext, Base64.DEFAULT)
    }

    private fun decrypt(value: String): String {
        val ciphertext = Base64.decode(value, Base64.DEFAULT)
        val plaintext = aead.decrypt(ciphertext, null)
        return String(plaintext, Charsets.UTF_8)
    }

    companion object {
        private const val DATASTORE_NAME = "secure_token_storage"
        private const val KEYSET_NAME = "secure_keyset"
        private const val MASTER_KEY_URI = "android-keystore://secure_master_key"
        /**
         * The prefixes keep token and client entries for the same user id under separate keys.
         */
        private const val TOKEN_PREFIX = "token_"
        private const val CLIENT_PREFIX = "client_"
        private const val CURRENT_USER_KEY = "current_user_id"
        private const val PROJECT_ROUTE_KEY = "project_route"
        private const val CURRENT_ORGANIZATION_KEY = "current_organization_id"
    }
}

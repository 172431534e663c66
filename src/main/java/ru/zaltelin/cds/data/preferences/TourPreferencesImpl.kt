/*
 * Keeps a flag in a Preferences DataStore named tour_preferences that records whether the account
 * tour was shown. isAccountTourShown streams the flag and reads false until it is set.
 * isAccountTourShownNow suspends for the current value, and setAccountTourShown writes a new one.
 */
package ru.zaltelin.cds.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import ru.zaltelin.cds.domain.preferences.TourPreferences

/**
 * The top-level preferencesDataStore delegate keeps one DataStore instance for this file name,
 * which DataStore requires.
 */
private val Context.tourDataStore: DataStore<Preferences> by preferencesDataStore(name = "tour_preferences")

class TourPreferencesImpl(private val context: Context) : TourPreferences {

    override fun isAccountTourShown(): Flow<Boolean> =
        context.tourDataStore.data.map { it[ACCOUNT_TOUR_SHOWN] ?: false }

    // first() takes the current value from the stream and then stops collecting.
    override suspend fun isAccountTourShownNow(): Boolean = isAccountTourShown().first()

    override suspend fun setAccountTourShown(shown: Boolean) {
        context.tourDataStore.edit { it[ACCOUNT_TOUR_SHOWN] = shown }
    }

    private companion object {
        val ACCOUNT_TOUR_SHOWN = booleanPreferencesKey("account_tour_shown")
    }
}

/*
 * Exposes the account-tour-shown flag as a Flow or a one-time suspending read, and sets it with a
 * suspending call.
 */
package ru.zaltelin.cds.domain.preferences

import kotlinx.coroutines.flow.Flow

interface TourPreferences {
    fun isAccountTourShown(): Flow<Boolean>
    suspend fun isAccountTourShownNow(): Boolean
    suspend fun setAccountTourShown(shown: Boolean)
}

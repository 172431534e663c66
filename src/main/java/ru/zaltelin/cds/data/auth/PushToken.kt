/*
 * Serializable value holding one push token string for kotlinx.serialization.
 */
package ru.zaltelin.cds.data.auth

import kotlinx.serialization.Serializable

@Serializable
data class PushToken(val token: String) {

}

/*
 * Lists the two authentication failures that can be signalled to listeners.
 */
package ru.zaltelin.cds.core.auth

sealed class AuthEvent {
    object TokenExpired : AuthEvent()
    object Unauthorized : AuthEvent()
}

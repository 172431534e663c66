/*
 * Broadcasts authentication events to every current collector of authEvents; with replay set to
 * zero, a collector that subscribes later never sees earlier events.
 */
package ru.zaltelin.cds.core.auth

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class AuthEventManager {

    /**
     * One spare buffer slot with DROP_OLDEST lets emit return without suspending; a slow collector
     * loses older events instead.
     */
    private val _authEvents = MutableSharedFlow<AuthEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val authEvents: SharedFlow<AuthEvent> = _authEvents.asSharedFlow()

    suspend fun emitUnauthorized() {
        _authEvents.emit(AuthEvent.Unauthorized)
    }

    suspend fun emitTokenExpired() {
        _authEvents.emit(AuthEvent.TokenExpired)
    }
}

/*
 * Reports whether the device's active network has internet capability, both as a stream and on
 * demand. One connectivity callback feeds a shared flow that starts at construction in the given
 * scope and lives as long as that scope, so all collectors and the LiveData view share one
 * registration. The flow replays its latest value and drops repeats, so collectors see only
 * changes.
 */
package ru.zaltelin.cds.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn

class NetworkMonitor(private val context: Context, private val applicationScope: CoroutineScope) {

    // Emits the current state first, then follows network callbacks until the flow is closed
    private val _isConnected: SharedFlow<Boolean> = callbackFlow {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

        trySend(isConnected(connectivityManager))

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Sends true without checking the active network; distinctUntilChanged then drops
                // it if the last value was already true.
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Re-queries instead of sending false, because losing one network can leave
                // another network active, so the state may still be connected.
                trySend(isConnected(connectivityManager))
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                trySend(isConnected(connectivityManager))
            }
        }

        // Only networks with internet capability trigger these callbacks.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(request, callback)

        awaitClose {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }
        .distinctUntilChanged()
        .shareIn(
            scope = applicationScope,
            started = SharingStarted.Eagerly,
            replay = 1
        )

    val isConnected: Flow<Boolean> = _isConnected

    /**
     * Reads the state straight from the system, bypassing the shared flow and its replayed value.
     */
    fun isConnectedSync(): Boolean {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
        return isConnected(connectivityManager)
    }

    private fun isConnected(cm: ConnectivityManager): Boolean {
        // No active network and missing capabilities both count as disconnected.
        val activeNetwork = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    val isConnectedLiveData: LiveData<Boolean> = _isConnected.asLiveData()
}

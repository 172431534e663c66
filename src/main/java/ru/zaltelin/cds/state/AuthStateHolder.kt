/*
 * Holds the current user, null until loaded, as a StateFlow and as LiveData over the same flow.
 * load awaits the repository's Rx result and stores it; loadFromJava runs load on the IO
 * dispatcher for callers that cannot suspend.
 */
package ru.zaltelin.cds.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.repositories.UserRepository

class AuthStateHolder(private val userRepository: UserRepository) {

    private val _user = MutableStateFlow<UserEntity?>(null)
    val user: StateFlow<UserEntity?> = _user.asStateFlow()

    suspend fun load() {
        val rxUser = userRepository.getUser().await()
        _user.value = rxUser
    }

    val userAsLiveData: LiveData<UserEntity?> = _user.asLiveData()

    fun loadFromJava() {
        // Each call makes a new scope tied to no lifecycle, so nothing cancels the job.
        CoroutineScope(Dispatchers.IO).launch {  // фоновый поток
            try {
                load() // suspend-метод
            } catch (e: Exception) {
                // user keeps its previous value
            }
        }
    }
}

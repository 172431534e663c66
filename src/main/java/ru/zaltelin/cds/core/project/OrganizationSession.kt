/*
 * Holds the selected organization id as observable state. It can be read directly, collected as a
 * StateFlow or observed as LiveData. It starts as null and returns to null on clear.
 */
package ru.zaltelin.cds.core.project

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class OrganizationSession {
    private val _organizationId = MutableStateFlow<String?>(null)
    val organizationId: StateFlow<String?> = _organizationId
    val organizationIdLiveData: LiveData<String?> = organizationId.asLiveData()

    fun setOrganizationId(id: String) {
        _organizationId.value = id
    }

    fun getCurrentOrganizationId(): String? {
        return _organizationId.value
    }

    fun clear() {
        _organizationId.value = null
    }
}

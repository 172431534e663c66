/*
 * Builds NtdViewModel with the given NtdFilterService; modelClass is ignored and the result cast,
 * so only NtdViewModel should be requested.
 */
package ru.zaltelin.cds.presentation.screen.ntd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.zaltelin.cds.services.note.ntd.NtdFilterService

class NtdViewModelFactory(
    private val filterService: NtdFilterService
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return NtdViewModel(filterService) as T
    }
}

/*
 * Immutable state for the license constructor: counts and total are kept as text, each count with
 * its own error; updates go through copy.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.user

import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class LicenseConstructorUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,

    val namedCount: String = "",
    val concurrentCount: String = "",
    val totalAmount: String = "",

    val namedCountError: String? = null,
    val concurrentCountError: String? = null
) : LoadableState, ErrorableState {
    /**
     * Only the named count matters here; concurrent count and its error are ignored.
     */
    val isPurchaseEnabled: Boolean
        get() = namedCount.isNotEmpty() && namedCountError == null

    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)
    /**
     * Recording an error also ends loading.
     */
    override fun withError(error: StateError) = copy(isLoading = false, error = error)
}

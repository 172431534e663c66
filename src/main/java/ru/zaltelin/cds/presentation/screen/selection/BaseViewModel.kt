/*
 * Gives screen view models a shared pattern for state and effects: a subclass supplies the
 * MutableStateFlow holding its state, the UI reads uiState and collects sideEffects, and every
 * change goes through updateState. Requests are wrapped in execute, which toggles loading, turns
 * exceptions into a Result and reports them through overridable hooks. The helpers setLoading,
 * handleError and setBreadcrumbs change the state only when it implements the matching capability
 * interface.
 */
package ru.zaltelin.cds.presentation.screen.selection

import androidx.lifecycle.ViewModel
import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.zaltelin.cds.api.ApiError
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.presentation.BreadcrumbsState
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.UISideEffects
import ru.zaltelin.cds.presentation.UiState
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

abstract class BaseViewModel<State : UiState, SideEffect : UISideEffects> : ViewModel() {

    /**
     * Буфер на один эффект; при переполнении самый старый эффект отбрасывается
     */
    private val _sideEffects = MutableSharedFlow<SideEffect>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * With replay 0, an effect sent while nothing is collecting is lost rather than kept for a
     * later collector.
     */
    val sideEffects: SharedFlow<SideEffect> = _sideEffects.asSharedFlow()

    /**
     * Сам стейт, с которым работает viewmodel
     *
     * MutableStateFlow: последнее значение всегда лежит в `.value`
     */
    protected abstract val _uiState: MutableStateFlow<State>
    val uiState: StateFlow<State>
        get() = _uiState.asStateFlow()

    /**
     * update retries when the state changes concurrently, so the lambda may run more than once and
     * should only derive a new state from the one it is given.
     */
    fun updateState(update: (State) -> State) {
        _uiState.update(update)
    }
    fun sendEffect(effect: SideEffect) {
        // tryEmit does not suspend, so effects can be sent from code that is not a coroutine.
        if (!_sideEffects.tryEmit(effect)) {
            SentryLogcatAdapter.w("BaseViewModel", "SideEffect dropped: $effect")
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Сбрасываем кэш повторов потока эффектов
        _sideEffects.resetReplayCache()
    }

    /**
     * Для того, чтобы уменьшить дублирование, можно завернуть блок, который отправляет запрос,
     * в этот метод
     */
    protected suspend fun <T> execute(
        showLoading: Boolean = true,
        block: suspend () -> T
    ): Result<T> {
        if (showLoading) setLoading(true)

        // CancellationException is rethrown first so that a cancelled coroutine stays cancelled
        // instead of becoming a failed Result; the specific handlers come before the catch-all
        // Exception.
        return try {
            Result.success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            onApiError(e.apiError)
            Result.failure(e)
        } catch (e: IOException) {
            onNetworkError()
            Result.failure(e)
        } catch (e: Exception) {
            onUnexpectedError(e)
            Result.failure(e)
        } finally {
            // Runs on success, on failure and on cancellation, so loading is always switched off
            // when it was switched on.
            if (showLoading) setLoading(false)
        }
    }

    protected open fun onApiError(error: ApiError) {
        SentryLogcatAdapter.w("BaseViewModel", "API Error: ${error.toDisplayString()}")
    }

    protected open fun onNetworkError() {
        SentryLogcatAdapter.w("BaseViewModel", "Network error")
    }

    protected open fun onUnexpectedError(e: Throwable) {
        SentryLogcatAdapter.e("BaseViewModel", "Unexpected exception", e)
    }

    /**
     * Записывает ошибку в текущий стейт, если он является ErrorableState
     */
    protected fun handleError(error: Throwable) {
        updateState { state ->
            if (state is ErrorableState) {
                // The cast assumes withError returns the same concrete state type; for a state
                // that is not ErrorableState the call changes nothing.
                state.withError(StateError.fromThrowable(error)) as State
            } else state
        }
    }

    protected fun setLoading(isLoading: Boolean) {
        updateState { state ->
            if (state is LoadableState) {
                // For example, if the state is not LoadableState, the loading toggles in execute
                // leave the state unchanged.
                state.withLoading(isLoading) as State
            } else state
        }
    }

    protected fun setBreadcrumbs(items: List<BreadcrumbItem>) {
        updateState { state ->
            if (state is BreadcrumbsState) {
                state.withBreadcrumbs(items) as State
            } else state
        }
    }
}

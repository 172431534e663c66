/*
 * Rethrows the throwable only when it is a cancellation exception.
 */
package ru.zaltelin.cds.utils.coroutine

import java.util.concurrent.CancellationException

fun Throwable.rethrowIfCancellation() {
    if (this is CancellationException) throw this
}

/*
 * Provides a coroutine scope on the IO dispatcher; under SupervisorJob, one failing child does not
 * cancel its siblings.
 */
package ru.zaltelin.cds.core.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class ApplicationScope : CoroutineScope {

    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO

    fun cancel() {
        coroutineContext.cancel()
    }
}

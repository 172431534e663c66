/*
 * Counts down once per second in the given scope and reports each remaining second to onTick;
 * start restarts the countdown and stop cancels it.
 */
package ru.zaltelin.cds.presentation.screen.auth.codeverification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Вспомогательный класс для таймера verification
 */
class CodeVerificationTimer(
    private val scope: CoroutineScope,
    private val onTick: (secondsLeft: Int) -> Unit
) {
    private var timerJob: Job? = null

    fun start(seconds: Int = 180) {
        // Cancelling first keeps two countdowns from calling onTick at the same time.
        timerJob?.cancel()
        timerJob = scope.launch {
            // The range is inclusive, so start(3) reports 3, 2, 1 and then 0.
            for (i in seconds downTo 0) {
                onTick(i)
                delay(1000)
            }
        }
    }

    fun stop() {
        timerJob?.cancel()
        timerJob = null
    }
}

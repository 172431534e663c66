/*
 * Runs a step-by-step tour of the account screen. start() opens the first entry of
 * AccountTourSteps.all, and next() and back() move by list position. A next() on the last step
 * calls onFinish and then reset(). Screen code reports each target's Rect through onBoundsReady,
 * and currentBounds returns the Rect for the current step. Every property is Compose state, so
 * readers recompose when it changes.
 */
package ru.zaltelin.cds.presentation.screen.account.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

class TourState {
    var isActive by mutableStateOf(false)
        private set

    var currentStepId by mutableStateOf<String?>(null)
        private set

    val boundsMap = mutableStateMapOf<String, Rect>()

    var isTargetReady by mutableStateOf(false)
        private set

    val currentBounds: Rect?
        get() = currentStepId?.let { boundsMap[it] }

    fun onBoundsReady(stepId: String, bounds: Rect) {
        // Identical bounds are skipped, so unchanged layout causes no state write; isTargetReady
        // stays true until reset.
        if (boundsMap[stepId] != bounds) {
            boundsMap[stepId] = bounds
            isTargetReady = true
        }
    }

    var onFinish: (() -> Unit)? = null

    fun start() {
        isActive = true
        currentStepId = AccountTourSteps.all.first().id
    }

    fun next() {
        val index = currentIndex()
        // An unknown currentStepId gives index -1, so next() goes to step 0 instead of finishing.
        if (index == AccountTourSteps.all.lastIndex) {
            onFinish?.invoke()
            reset()
            return
        }

        currentStepId = AccountTourSteps.all[index + 1].id
    }

    fun back() {
        val index = currentIndex()
        // At the first step (0) or with an unknown id (-1), back() does nothing.
        if (index > 0) {
            currentStepId = AccountTourSteps.all[index - 1].id
        }
    }

    fun dismiss() {
        reset()
    }

    private fun currentIndex(): Int {
        return AccountTourSteps.all.indexOfFirst { it.id == currentStepId }
    }

    private fun reset() {
        isActive = false
        currentStepId = null
        boundsMap.clear()
        isTargetReady = false
    }
}

/*
 * Lets a Compose DisposableEffect dispose a Highlighter, restoring materials and destroying the
 * copies.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.runtime.DisposableEffectResult

internal class HighlighterDisposer(private val highlighter: Highlighter) : DisposableEffectResult {
    override fun dispose() = highlighter.dispose()
}

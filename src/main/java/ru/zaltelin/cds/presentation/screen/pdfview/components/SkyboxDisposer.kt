/*
 * Acts as a DisposableEffect result that destroys the given skybox through its engine when the
 * effect is disposed.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.filament.Engine
import com.google.android.filament.Skybox

internal class SkyboxDisposer(private val engine: Engine, private val skybox: Skybox) : DisposableEffectResult {
    override fun dispose() {
        engine.destroySkybox(skybox)
    }
}

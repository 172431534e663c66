// Stand-in for SceneView's nodes (io.github.sceneview.node): a camera node placing a Filament camera.
package io.github.sceneview.node

import android.opengl.Matrix
import com.google.android.filament.Camera
import com.google.android.filament.Engine
import dev.romainguy.kotlin.math.Float3

open class Node

class CameraNode(val engine: Engine) : Node() {
    val camera = Camera()
    private var target = Float3(0f, 0f, -1f)

    var position = Float3()
        set(value) {
            field = value.copy()
            update()
        }

    fun lookAt(target: Float3) {
        this.target = target.copy()
        update()
    }

    fun setProjection(
        fovInDegrees: Double,
        near: Double = 0.05,
        far: Double = 1000.0,
        direction: Camera.Fov = Camera.Fov.VERTICAL,
    ) = camera.setProjection(fovInDegrees, camera.aspect, near, far, direction)

    private fun update() = with(position) {
        Matrix.setLookAtM(camera.view, 0, x, y, z, target.x, target.y, target.z, 0f, 1f, 0f)
    }
}

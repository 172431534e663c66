// Stand-in for SceneView's io.github.sceneview.gesture.CameraGestureDetector: the camera manipulator
// interface (the members the app uses) and an orbit manipulator whose pinch changes the distance.
package io.github.sceneview.gesture

import dev.romainguy.kotlin.math.Float3
import kotlin.math.sqrt

object CameraGestureDetector {
    interface CameraManipulator {
        fun setViewport(width: Int, height: Int)
        fun scrollBegin(x: Int, y: Int, separation: Float)
        fun scrollUpdate(x: Int, y: Int, prevSeparation: Float, currSeparation: Float)
        fun scrollEnd()
    }

    class DefaultCameraManipulator(orbitHomePosition: Float3, private val targetPosition: Float3) : CameraManipulator {
        private var viewport = 0 to 0
        var distance = orbitHomePosition.let { (x, y, z) ->
            val t = targetPosition
            sqrt((x - t.x) * (x - t.x) + (y - t.y) * (y - t.y) + (z - t.z) * (z - t.z))
        }
            private set

        override fun setViewport(width: Int, height: Int) {
            viewport = width to height
        }

        override fun scrollBegin(x: Int, y: Int, separation: Float) {}

        /**
         * Only the stored distance changes here, and no camera position is computed from it.
         */
        override fun scrollUpdate(x: Int, y: Int, prevSeparation: Float, currSeparation: Float) {
            if (prevSeparation > 0f && currSeparation > 0f) distance *= prevSeparation / currSeparation
        }

        override fun scrollEnd() {}
    }
}

package io.github.sceneview.gesture

import com.google.android.filament.Camera
import io.github.sceneview.node.CameraNode
import kotlin.ranges.ClosedFloatingPointRange

/**
 * The default pinch zoom moves the camera (dolly). This wrapper instead zooms
 * by changing the field of view (a lens zoom): it delegates all camera motion
 * to [inner] and sets the projection FOV from the pinch.
 */
class FovZoomCameraManipulator @JvmOverloads constructor(
    /** Camera motion (orbit/pan/double-tap) is delegated to this manipulator. */
    private val inner: CameraGestureDetector.CameraManipulator,
    private val cameraNode: CameraNode,
    /** Clamp range for the adjusted field of view. */
    private val fovRangeDegrees: ClosedFloatingPointRange<Float> = 10f..120f,
    /** Degrees of FOV per unit of pinch-separation change. */
    private val pinchFovSpeed: Float = DEFAULT_PINCH_FOV_SPEED
) : CameraGestureDetector.CameraManipulator by inner {

    /**
     * This is tracked here rather than read from the camera, so the first pinch starts from 60
     * degrees.
     */
    private var currentFov = 60.0

    /**
     * Not forwarding keeps the pinch from reaching inner, so the camera distance never changes.
     */
    override fun scrollBegin(x: Int, y: Int, separation: Float) {
        // Pinch drives the FOV, not the camera distance: no-op.
    }

    override fun scrollEnd() {
        // Pinch drives the FOV, not the camera distance: no-op.
    }

    override fun scrollUpdate(x: Int, y: Int, prevSeparation: Float, currSeparation: Float) {
        currentFov = nextFov(currentFov, prevSeparation, currSeparation, fovRangeDegrees, pinchFovSpeed)
        cameraNode.setProjection(currentFov, direction = Camera.Fov.VERTICAL)
    }

    companion object {
        /**
         * At this speed, 20 px of separation change equals 1 degree.
         */
        const val DEFAULT_PINCH_FOV_SPEED = 0.05f
    }
}

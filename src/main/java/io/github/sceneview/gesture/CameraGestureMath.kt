package io.github.sceneview.gesture

import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sign
import kotlin.ranges.ClosedFloatingPointRange

const val MIN_ORBIT_DISTANCE = 0.001f

fun pinchZoomDelta(
    prevSeparation: Float,
    currSeparation: Float,
    speed: Float,
    damping: Float
): Float {
    // Fingers closing gives a positive delta, which zooms out. For example, 100 px at damping 0.7
    // gives 100^0.7 ≈ 25.1, and at speed 1/60 that is about 0.42.
    val delta = prevSeparation - currSeparation
    // Small changes stay linear because raising |delta| < 1 to a power below 1 would amplify them.
    // Both branches meet at |delta| = 1.
    if (abs(delta) <= 1f) return delta * speed
    // Dampen large separation changes: |delta|^damping, keeping the sign.
    return delta.sign * exp(ln(abs(delta)) * damping) * speed
}

fun zoomedDistance(
    distance: Float,
    zoomDelta: Float,
    minDistance: Float,
    maxDistance: Float
): Float {
    // A non-finite or non-positive minimum falls back to MIN_ORBIT_DISTANCE. A maximum below it
    // collapses to safeMin, so coerceIn never gets an inverted range, which would throw.
    val safeMin = if (minDistance.isFinite() && minDistance > 0f) minDistance else MIN_ORBIT_DISTANCE
    val max = if (maxDistance.isFinite() && maxDistance > safeMin) maxDistance else safeMin

    if (!distance.isFinite()) return safeMin
    if (distance <= 0f) return safeMin
    if (!zoomDelta.isFinite()) return distance.coerceIn(safeMin, max)

    // Scaling by exp makes the same pinch change the distance by the same ratio at any range. For
    // example, 10 with a delta of 0.42 gives about 15.2.
    val nextDistance = distance * exp(zoomDelta)
    return if (nextDistance.isFinite()) nextDistance.coerceIn(safeMin, max) else distance.coerceIn(safeMin, max)
}

fun dollyScrollDelta(
    distance: Float,
    targetDistance: Float,
    zoomSpeed: Float
): Float {
    if (!zoomSpeed.isFinite() || zoomSpeed <= 0f) return 0f
    val delta = (targetDistance - distance) / zoomSpeed
    return if (delta.isFinite()) delta else 0f
}

@JvmOverloads
fun zoomedDistanceForPinch(
    distance: Float,
    prevSeparation: Float,
    currSeparation: Float,
    minDistance: Float,
    maxDistance: Float,
    speed: Float = 0.016666668f,
    damping: Float = 0.7f
): Float = zoomedDistance(
    distance,
    pinchZoomDelta(prevSeparation, currSeparation, speed, damping),
    minDistance,
    maxDistance
)

fun nextFov(
    currentFov: Double,
    prevSeparation: Float,
    currSeparation: Float,
    range: ClosedFloatingPointRange<Float>,
    speed: Float
): Double {
    val minFov = range.start.toDouble()
    val maxFov = range.endInclusive.toDouble()
    // Shrinking the separation widens the view. A 20 px pinch-in at speed 0.05 adds 1 degree.
    return (currentFov + (prevSeparation - currSeparation) * speed).coerceIn(minFov, maxFov)
}

/**
 * New double-tap target distance using a relative [factor], with the clamp
 * bounds derived from [homeDistance] via [minDistanceFactor] and
 * [maxDistanceFactor].
 *
 * A non-positive or non-finite [homeDistance] falls back to [distance].
 * See [zoomedDistanceForDoubleTap] for the zoom behaviour.
 */
fun doubleTapZoomedDistance(
    distance: Float,
    homeDistance: Float,
    zoomIn: Boolean,
    factor: Float,
    minDistanceFactor: Float,
    maxDistanceFactor: Float
): Float {
    val home = if (homeDistance.isFinite() && homeDistance > 0f) homeDistance else distance
    if (!home.isFinite() || home <= 0f) return MIN_ORBIT_DISTANCE
    val minCandidate = home * minDistanceFactor
    val minTarget = if (minCandidate.isFinite() && minCandidate > 0f) minCandidate else MIN_ORBIT_DISTANCE
    // This is left unchecked here. zoomedDistanceForDoubleTap pins an invalid maximum to the
    // minimum.
    val maxTarget = (home * maxDistanceFactor)
    return zoomedDistanceForDoubleTap(
        distance = distance,
        homeDistance = home,
        zoomIn = zoomIn,
        minDistance = minTarget,
        maxDistance = maxTarget,
        factor = factor,
    )
}

/**
 * Double-tap goes to a target distance instead of adding an arbitrary
 * smooth-scroll delta per tap.
 *
 * `zoomIn = true` divides the current distance by [factor]; once the camera is
 * at the minimum distance, it returns to [homeDistance] instead.
 * `zoomIn = false` multiplies the current distance by [factor]. The result is
 * clamped to [minDistance]..[maxDistance].
 */
@JvmOverloads
fun zoomedDistanceForDoubleTap(
    distance: Float,
    homeDistance: Float,
    zoomIn: Boolean,
    minDistance: Float,
    maxDistance: Float,
    factor: Float = 2f
): Float {
    val safeMin = if (minDistance.isFinite() && minDistance > 0f) minDistance else MIN_ORBIT_DISTANCE
    val safeMax = if (maxDistance.isFinite() && maxDistance > safeMin) maxDistance else safeMin
    val home = if (homeDistance.isFinite() && homeDistance > 0f) homeDistance else distance

    return when {
        !distance.isFinite() || distance <= 0f -> safeMin
        else -> {
            // A factor of 1 or less would stall or reverse the zoom direction.
            val safeFactor = if (factor.isFinite() && factor > 1f) factor else 2f
            // At the minimum distance a further zoom-in returns to the home distance.
            if (zoomIn && distance <= 1.001f * safeMin) {
                home.coerceIn(safeMin, safeMax)
            } else {
                val factoredDistance =
                    if (zoomIn) distance / safeFactor else distance * safeFactor
                if (factoredDistance.isFinite()) {
                    factoredDistance.coerceIn(safeMin, safeMax)
                } else {
                    distance.coerceIn(safeMin, safeMax)
                }
            }
        }
    }
}

/**
 * Cubic ease-in-out: `4t³` for the first half and `1 - (2 - 2t)³ / 2` for
 * the second, so an animation enters and leaves rest smoothly.
 * Maps [0, 1] onto [0, 1]; a non-finite progress yields 1.
 */
fun easeInOutCubic(progress: Float): Float {
    if (!progress.isFinite()) return 1f
    val t = progress.coerceIn(0f, 1f)
    return if (t < 0.5f) {
        4f * t * t * t
    } else {
        val u = -2f * t + 2f
        1f - u * u * u / 2f
    }
}

/**
 * Zoom animation frame that ramps EXPONENTIALLY between the start and
 * target distances (constant perceived zoom speed) and EASES in/out (see
 * [easeInOutCubic]).
 * A non-finite/non-positive start yields the target; a non-finite/non-positive
 * target yields the start.
 */
fun animatedZoomDistance(
    start: Float,
    target: Float,
    progress: Float
): Float {
    if (!start.isFinite() || start <= 0f) return target
    if (!target.isFinite() || target <= 0f) return start
    val eased = easeInOutCubic(progress)
    // This interpolates geometrically. From 2 to 8 at eased 0.5 it gives 4, not 5.
    val next = start * exp(ln(target / start) * eased)
    return if (next.isFinite() && next > 0f) next else target
}

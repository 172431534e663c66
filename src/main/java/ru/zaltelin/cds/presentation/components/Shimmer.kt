/*
 * Produces a loading shimmer, an animated diagonal gradient that can be painted as the background
 * of any modifier or of a ready-made rounded placeholder box. rememberShimmerBrush drives the
 * animation, Modifier.shimmer paints it, and ShimmerButtonPlaceholder sizes and clips a box before
 * shimmering it. Each call to rememberShimmerBrush starts its own infinite transition, so separate
 * shimmers do not share one clock.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.shimmer(enabled: Boolean = true): Modifier {
    // When disabled, the receiver is returned unchanged and no animation is started.
    if (!enabled) return this
    val brush = rememberShimmerBrush()
    return this.background(brush = brush)
}

@Composable
fun ShimmerButtonPlaceholder(
    height: Dp,
    modifier: Modifier = Modifier
) {
    val brush = rememberShimmerBrush()

    // Clipping comes before shimmer, so the gradient background follows the 4dp rounded corners.
    // The box fills the available width at the given height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(4.dp))
            .shimmer(true)
    )
}

@Composable
fun rememberShimmerBrush(): Brush {
    // progress runs linearly from -1 to 2 over 1200 ms, then jumps back to -1 and repeats.
    val infiniteTransition = rememberInfiniteTransition(label = "shimmer")
    val progress = infiniteTransition.animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_anim"
    )

    // The stops run faint, brighter, faint, so the middle stop forms the highlight band.
    val colors = listOf(
        Color.LightGray.copy(alpha = 0.3f),
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.3f)
    )

    // The gradient runs from the origin to an end point that slides along the diagonal. For
    // example, progress -1 gives (-1000, -1000), 0.5 gives (500, 500) and 2 gives (2000, 2000).
    // Reading progress.value here makes the caller recompose on every animation frame.
    return Brush.linearGradient(
        colors = colors,
        start = Offset.Zero,
        end = Offset(
            x = progress.value * 1000f,
            y = progress.value * 1000f
        )
    )
}

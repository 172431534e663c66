@file:JvmName("Pin3DKt")

package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.ui.geometry.Offset
import dev.romainguy.kotlin.math.Float3
import kotlin.math.abs

/**
 * Multiplied by scale in planToWorld, so pin height stays proportional to the plan; for example,
 * scale 2 gives height 3.
 */
const val PIN_HEIGHT = 1.5f

/**
 * Перевод точки плана в мировые координаты и размещение на условном полу
 * на высоте PIN_HEIGHT (с учётом масштаба).
 */
fun planToWorld(
    modelX: Float,
    modelY: Float,
    scale: Float,
    offsetX: Float = 0f,
    offsetZ: Float = 0f
) = Float3(
    (modelX + offsetX) * scale,
    PIN_HEIGHT * scale,                // «высота» условного флора
    (modelY + offsetZ) * scale
)

/**
 * Проекция точки в экранные координаты через view/projection.
 * Возвращает null, если точка вне клип-пространства (перепад, far-plane, за камерой)
 */
fun project(
    p: Float3,
    view: FloatArray,
    proj: DoubleArray,
    w: Int,
    h: Int
): Offset? {
    if (w <= 0 || h <= 0) return null

    // защита от NaN/Infinity
    if (!p.x.isFinite() || !p.y.isFinite() || !p.z.isFinite()) return null

    val x = p.x.toDouble(); val y = p.y.toDouble(); val z = p.z.toDouble()

    // view rot/trans
    val vx = view[0] * x + view[4] * y + view[8] * z + view[12]
    val vy = view[1] * x + view[5] * y + view[9] * z + view[13]
    val vz = view[2] * x + view[6] * y + view[10] * z + view[14]
    val vw = view[3] * x + view[7] * y + view[11] * z + view[15]

    // proj
    val px = proj[0] * vx + proj[4] * vy + proj[8] * vz + proj[12] * vw
    val py = proj[1] * vx + proj[5] * vy + proj[9] * vz + proj[13] * vw
    // Clip z is never computed, since only screen x and y are returned.
    val pw = proj[3] * vx + proj[7] * vy + proj[11] * vz + proj[15] * vw

    if (!pw.isFinite()) return null
    // Точка за камерой или в её плоскости
    if (pw <= 1e-9) return null

    val ndcX = px / pw
    val ndcY = py / pw

    if (!ndcX.isFinite() || !ndcY.isFinite()) return null
    // The 1.2 limit still accepts points slightly past the screen edges.
    if (abs(ndcX) > 1.2 || abs(ndcY) > 1.2) return null // грубо за клиппингом

    val sx = ((ndcX * 0.5 + 0.5) * w).toFloat()
    // Screen y grows downward while NDC y grows upward; ndcY = 1 gives sy = 0.
    val sy = ((1.0 - (ndcY * 0.5 + 0.5)) * h).toFloat()
    return Offset(sx, sy)
}

/*
 * Converts points between PDF page coordinates and BIM model coordinates with a 2D affine
 * transform (a, b, c, d, tx, ty) taken from alignment data. PDF values are scaled by 100 relative
 * to the transform's own units. The constructor inverts the 2x2 part once, so pdfToModel can undo
 * modelToPdf without recomputing it.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.helpers

import ru.zaltelin.cds.data.bim.BimAlignmentDto
import kotlin.math.abs

class AlignmentTransformer(
    alignment: BimAlignmentDto.AlignmentData
) {

    private val matrixA: Double = alignment.a
    private val matrixB: Double = alignment.b
    private val matrixC: Double = alignment.c
    private val matrixD: Double = alignment.d
    private val tx: Double = alignment.tx
    private val ty: Double = alignment.ty

    private val aInv: Double
    private val bInv: Double
    private val cInv: Double
    private val dInv: Double

    init {
        val det = matrixA * matrixD - matrixB * matrixC
        // Rejects a near-singular matrix, because every inverse term divides by det.
        require(abs(det) > 1e-10) { "Матрица выравнивания вырождена (det=$det)" }
        aInv = matrixD / det
        bInv = -matrixB / det
        cInv = -matrixC / det
        dInv = matrixA / det
    }

    /**
     * Example with identity matrix, tx=1, ty=0: pdfX=250 gives xM=2.5, vx=1.5, bimX=1.5.
     */
    fun pdfToModel(pdfX: Float, pdfY: Float): FloatArray {
        val xM = pdfX / 100.0
        val yM = pdfY / 100.0
        val vx = xM - tx
        val vy = yM - ty
        val bimX = aInv * vx + bInv * vy
        val bimY = cInv * vx + dInv * vy
        // Z is always 0, so callers get a 3-component model point.
        return floatArrayOf(bimX.toFloat(), bimY.toFloat(), 0.0f)
    }

    fun modelToPdf(modelX: Float, modelY: Float): FloatArray {
        val xM = matrixA * modelX + matrixB * modelY + tx
        val yM = matrixC * modelX + matrixD * modelY + ty
        val pdfX = xM * 100.0
        val pdfY = yM * 100.0
        return floatArrayOf(pdfX.toFloat(), pdfY.toFloat())
    }
}

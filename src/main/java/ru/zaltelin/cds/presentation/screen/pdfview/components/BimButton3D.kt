/*
 * Draws a 48 dp square text button labelled 3D on a half-transparent black rounded background and
 * forwards taps to onClick. The background is applied after the size, so it covers exactly that
 * square, and the caller's modifier comes first in the chain.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Кнопка открытия 3D-модели (BIM) над планом; 48 dp, как учитывает отступ панели инструментов.
 */
@Composable
fun BimButton3D(onClick: () -> Unit, modifier: Modifier = Modifier) {
    TextButton(
        onClick = onClick,
        modifier = modifier
            .size(48.dp)
            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
    ) {
        Text("3D", color = Color.White)
    }
}

/*
 * Displays text that shrinks its font until a layout fits the available width and height, and
 * hides drawing until then. Each layout that overflows lowers the font size by 10 percent in
 * state, which recomposes the text and lays it out again. The first layout that fits turns on
 * drawing.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle

/**
 * Текстовый компонент с автоматическим уменьшением шрифта,
 * если текст не помещается в доступную ширину.
 */
@Composable
fun AutoResizeText(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    style: TextStyle = LocalTextStyle.current,
) {
    // Remembered without a key, so later changes to the style parameter do not reset the shrunk
    // size.
    var textStyle by remember { mutableStateOf(style) }
    var contentVisible by remember { mutableStateOf(false) }

    Text(
        text = text,
        modifier = modifier
            .drawWithContent {
                // Skipping drawing while the text still overflows keeps the oversized frames from
                // showing on screen.
                if (contentVisible) drawContent()
            },
        maxLines = maxLines,
        style = textStyle,
        onTextLayout = { result ->
            if (result.didOverflowWidth || result.didOverflowHeight) {
                // Each overflowing pass gives 90 percent of the previous size, for example 20sp,
                // then 18sp, then 16.2sp.
                textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.9)
            } else {
                // Nothing sets this back to false, so drawing stays on after the first fitting
                // layout.
                contentVisible = true
            }
        }
    )
}

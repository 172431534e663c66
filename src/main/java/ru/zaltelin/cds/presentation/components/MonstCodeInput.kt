/*
 * Renders a row of single-character boxes for entering a numeric code. The caller owns the whole
 * code as one string and changes it only through onCodeChange. Each box shows one character of
 * that code. Only the box at the next free position, or the last box once the code is full, can
 * take focus and accept edits. Focus follows the code through an effect keyed on code and enabled.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.themes.Palette

@Composable
fun MonstrCodeInput(
    code: String,
    length: Int = 6,
    enabled: Boolean = true,
    onCodeChange: (String) -> Unit,
) {
    // One requester per box, created once on first composition and reused afterwards.
    val focusRequesters = remember { List(length) { FocusRequester() } }
    // For example, with length 6, code "123" gives index 3, while a full "123456" gives index 5,
    // so the last box stays the target.
    val activeIndex = code.length.coerceAtMost(length - 1)

    // Lets the box lambdas created in earlier compositions call the newest callback instead of a
    // stale one.
    val currentOnCodeChange by rememberUpdatedState(onCodeChange)

    LaunchedEffect(code, enabled) {
        // Runs again whenever code or enabled changes, moving focus to the active box. getOrNull
        // avoids a crash when length is 0 and the index would be -1.
        if (enabled) focusRequesters.getOrNull(code.length.coerceAtMost(length - 1))?.requestFocus()
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(length) { index ->
            val digit = code.getOrNull(index)?.toString().orEmpty()
            val isCurrentTarget = index == activeIndex
            val isFilled = digit.isNotEmpty()

            // Each box's text is rebuilt from code on every composition, so typed edits show only
            // after the caller updates code.
            BasicTextField(
                value = TextFieldValue(text = digit, selection = TextRange(digit.length)),
                onValueChange = { updated ->
                    if (!enabled || !isCurrentTarget) return@BasicTextField
                    val newDigits = updated.text.filter { it.isDigit() }
                    if (newDigits.length > digit.length) {
                        // Typing into a filled last box turns "5" into "57" here, so the newest
                        // digit is the one appended.
                        val appended = newDigits.last()
                        val nextCode = code + appended
                        // In the "57" case the code is already full, so nextCode would exceed
                        // length and the input is dropped.
                        if (nextCode.length <= length) currentOnCodeChange(nextCode)
                    } else if (newDigits.length < digit.length && code.isNotEmpty()) {
                        // Deleting the digit inside a filled box removes the code's last
                        // character.
                        currentOnCodeChange(code.dropLast(1))
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp)
                    .focusRequester(focusRequesters[index])
                    .focusProperties { canFocus = isCurrentTarget }
                    .onPreviewKeyEvent { event ->
                        if (event.key == Key.Backspace && event.type == KeyEventType.KeyDown &&
                            digit.isEmpty() && code.isNotEmpty()
                        ) {
                            // An empty box has nothing to delete, so backspace is caught here
                            // instead. It removes the previous digit and returns true to consume
                            // the key.
                            currentOnCodeChange(code.dropLast(1)); true
                        } else false
                    }
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .border(
                        width = 1.dp,
                        color = if (isFilled) Palette.primaryBlue else Palette.border,
                        shape = RoundedCornerShape(10.dp),
                    )
                    .padding(horizontal = 0.dp, vertical = 12.dp),
                enabled = enabled,
                textStyle = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true,
                interactionSource = remember { MutableInteractionSource() },
                cursorBrush = if (isCurrentTarget) SolidColor(Palette.primaryBlue) else SolidColor(Color.Transparent),
            )
        }
    }
}

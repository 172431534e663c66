/*
 * Renders a labelled, single-line outlined text input with optional extra label content, a loading
 * placeholder and an error line under it. The caller owns the text: each edit is trimmed to
 * maxLength and passed to onValueChange, and the field shows only the value passed back in. The
 * label row, the input and the error text stack in a Column in that order. The IME Next and Done
 * keys move or clear focus through the composition-local focus manager and keyboard controller.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.themes.Palette

@Composable
fun MonstrTextField(
    label: String? = null,
    annotatedLabel: AnnotatedString? = null,
    value: String,
    placeholder: String = "",
    onValueChange: (String) -> Unit,
    isError: Boolean = false,
    errorMessage: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    trailingIcon: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingContentText: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Next,
    maxLength: Int? = null,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    onImeAction: (() -> Unit)? = null,
    isLoading: Boolean = false
) {
    // Both are read once per composition and captured by the keyboard action lambdas below; the
    // keyboard controller can be null, so it is hidden through a safe call.
    val focusManager = LocalFocusManager.current
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    // A plain label wins over annotatedLabel when both are given; with neither, labelContent is
    // null and the whole label row and its spacer are left out.
    val labelContent: (@Composable () -> Unit)? = when {
        label != null -> {
            {
                Text(
                    text = label,
                    color = Palette.darkBlue,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        annotatedLabel != null -> {
            {
                Text(
                    text = annotatedLabel,
                    color = Palette.darkBlue,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        else -> null
    }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (labelContent != null) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                labelContent()
                // trailingContentText can only appear beside a label; without one it is never
                // composed.
                if (trailingContentText != null) {
                    Spacer(Modifier.width(4.dp))
                    trailingContentText()
                }
            }
            // The 4.dp gap sits under the label row and is only added when a label is shown.
            Spacer(Modifier.height(4.dp))
        }

        // While isLoading is true, ShimmerButtonPlaceholder(48.dp) takes the input's place,
        // matching its 48.dp minimum height. The label and any error message are still drawn
        // around it.
        if (isLoading) {
            ShimmerButtonPlaceholder(48.dp)
        } else {
            // With maxLength 4, pasting "123456" sends "1234" to onValueChange. maxLength must not
            // be negative, because take rejects negative counts. The caller's modifier is chained
            // after fillMaxWidth and heightIn, so it can narrow those sizes further. onImeAction
            // runs only on Next and before focus moves, while Done clears focus and hides the
            // keyboard without calling it. Other IME actions get no handler here.
            OutlinedTextField(
                value = value,
                onValueChange = { newValue ->
                    // Input longer than maxLength is cut off
                    val filtered = if (maxLength != null) newValue.take(maxLength) else newValue
                    onValueChange(filtered)
                },
                enabled = enabled,
                readOnly = readOnly,
                textStyle = MaterialTheme.typography.bodyMedium,
                placeholder = {
                    Text(
                        text = placeholder,
                        color = if (enabled) Palette.textSecondary else Palette.lightGray,
                        style = MaterialTheme.typography.bodyMedium
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .then(modifier),
                isError = isError,
                visualTransformation = visualTransformation,
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus(force = true)
                        softwareKeyboardController?.hide()
                    },
                    onNext = {
                        onImeAction?.invoke()
                        focusManager.moveFocus(FocusDirection.Next)
                    }
                ),
                singleLine = true,
                trailingIcon = trailingIcon,
                leadingIcon = leadingIcon,
                shape = RoundedCornerShape(4.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Palette.primaryBlue,
                    unfocusedBorderColor = Palette.border,
                    errorBorderColor = Palette.error
                )
            )
        }
        // isError alone only recolours the border through errorBorderColor; the message text
        // appears only when errorMessage is also non-null.
        if (isError && errorMessage != null) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = errorMessage,
                color = Palette.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

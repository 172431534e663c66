/*
 * Renders a multi-line outlined text input with an optional label row above it and an optional
 * error line below it. Label, error text and focus and keyboard handles are worked out first; the
 * column then stacks the label row, the field (or a loading placeholder) and the error text. The
 * field keeps no text of its own: every edit goes to onValueChange, so the caller must pass the
 * new text back through value.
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.themes.Palette

@Composable
fun MonstrEditText(
    label: String? = null,
    annotatedLabel: AnnotatedString? = null,
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    isError: Boolean = false,
    errorText: String? = null,
    trailingContentText: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Default,
    maxLength: Int? = null,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isLoading: Boolean = false,
    minLines: Int = 3,
    maxLines: Int = 10,
    onFocusChanged: ((Boolean) -> Unit)? = null
) {
    // When both label and annotatedLabel are given, the plain label wins and annotatedLabel is
    // ignored; with neither, the label row and its 4.dp gap are skipped.
    val finalLabel: (@Composable (() -> Unit))? = when {
        label != null -> {
            { Text(text = label, color = Palette.darkBlue, style = MaterialTheme.typography.labelLarge) }
        }

        annotatedLabel != null -> {
            { Text(text = annotatedLabel, color = Palette.darkBlue, style = MaterialTheme.typography.labelLarge) }
        }

        else -> null
    }

    // isError alone only switches the border to Palette.error; the message below appears only when
    // errorText is also non-null.
    val finalErrorText = if (isError && errorText != null) errorText else null
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        finalLabel?.let {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                it()
                // The trailing content sits only inside the label row, so it is never drawn when
                // both labels are null.
                trailingContentText?.let {
                    Spacer(Modifier.width(4.dp))
                    it()
                }
            }
            Spacer(Modifier.height(4.dp))
        }

        if (isLoading) {
            // While loading, the field is replaced by a 120.dp placeholder, the same height as the
            // field's minimum; the error line below can still appear.
            ShimmerButtonPlaceholder(height = 120.dp)
        } else {
            // The caller's modifier applies to the field alone, not the column, with fillMaxWidth
            // and the 120.dp minimum height chained after it. The focus listener is added only
            // when onFocusChanged is given. The onDone action clears focus and hides the keyboard,
            // but it runs only when imeAction is Done.
            OutlinedTextField(
                value = value,
                onValueChange = { newValue ->
                    if (maxLength != null) {
                        // Input is cut to the first maxLength characters before the caller sees
                        // it, e.g. maxLength 5 and a pasted "abcdefg" sends "abcde"; a negative
                        // maxLength makes take throw IllegalArgumentException.
                        onValueChange(newValue.take(maxLength))
                    } else {
                        onValueChange(newValue)
                    }
                },
                modifier = modifier
                    .fillMaxWidth()
                    .heightIn(min = 120.dp)
                    .then(
                        if (onFocusChanged != null) Modifier.onFocusChanged { focusState ->
                            onFocusChanged(focusState.isFocused)
                        } else Modifier
                    ),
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
                isError = isError,
                visualTransformation = visualTransformation,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = imeAction
                ),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus(force = true)
                    keyboardController?.hide()
                }),
                singleLine = false,
                maxLines = maxLines,
                minLines = minLines,
                shape = RoundedCornerShape(4.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Palette.primaryBlue,
                    unfocusedBorderColor = Palette.border,
                    errorBorderColor = Palette.error
                ),
            )
        }

        // The error text is drawn under the field even while isLoading shows the placeholder.
        finalErrorText?.let {
            Spacer(Modifier.height(4.dp))
            Text(
                text = it,
                color = Palette.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

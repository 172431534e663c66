package ru.zaltelin.cds.presentation.components

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import ru.zaltelin.cds.themes.Palette

/**
 * The border colours of MonstrTextField for a plain OutlinedTextField.
 */
@Composable
fun outlinedTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = Palette.primaryBlue,
    unfocusedBorderColor = Palette.border,
    errorBorderColor = Palette.error
)

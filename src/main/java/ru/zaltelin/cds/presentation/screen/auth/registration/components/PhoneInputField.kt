/*
 * Renders a required phone-number input made of a read-only country-code box, which opens a
 * country dropdown, and an editable number field. Each edit to the number field is reduced to its
 * digits, regrouped by formatPhoneNumber for the selected country, and passed to the caller with
 * the cursor moved to the end. The caller owns both the number value and the selected country and
 * must pass them back in for the field to change. Only the dropdown's open flag is kept locally,
 * and the placeholder mask uses the same digit grouping as the formatter for each country.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration.components

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.screen.auth.registration.Country
import ru.zaltelin.cds.themes.Palette

/**
 * The modifier parameter is applied only to the number field, chained after its weight; the outer
 * Column always fills the available width whatever the caller passes.
 */
@SuppressLint("ImplicitSamInstance")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhoneInputField(
    value: TextFieldValue,
    selectedCountry: Country,
    onValueChange: (TextFieldValue) -> Unit,
    onCountrySelected: (Country) -> Unit,
    isError: Boolean = false,
    errorMessage: String? = null,
    enabled: Boolean = true,
    imeAction: ImeAction = ImeAction.Next,
    modifier: Modifier = Modifier,
    onNext: (() -> Unit)? = null,
) {
    // The open flag survives recomposition through remember. Clicking the code box sets it to
    // true, and dismissing the menu or picking a country sets it back to false.
    var expanded by remember { mutableStateOf(false) }
    val shape = MaterialTheme.shapes.small

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = buildAnnotatedString {
                append(stringResource(R.string.add_phone))
                // The red asterisk appended after the label marks the field as required.
                withStyle(
                    SpanStyle(
                        color = Color.Red
                    )
                ) {
                    append(" *")
                }
            },
            color = Palette.darkBlue,
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The code box is built with enabled = false, so its disabled colours are overridden to
        // look like an active field. Opening the menu depends on the clickable modifier, which is
        // gated by the enabled parameter.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Country code field: read-only, opens the country menu on click
            OutlinedTextField(
                value = selectedCountry.code,
                onValueChange = { },
                modifier = Modifier
                    .width(100.dp)
                    .clickable(enabled = enabled) { expanded = true },
                enabled = false,
                readOnly = true,
                trailingIcon = {
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = null
                    )
                },
                shape = shape,
                colors = OutlinedTextFieldDefaults.colors(
                    disabledTextColor = MaterialTheme.colorScheme.onSurface,
                    disabledBorderColor = MaterialTheme.colorScheme.outline,
                    disabledTrailingIconColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The cursor position from newValue is discarded and replaced with one at the end of
            // the formatted text, so a change made mid-number moves the cursor to the end. For
            // example, typing 9161 for Russia yields "(916) 1" with the cursor at 7.
            OutlinedTextField(
                value = value,
                onValueChange = { newValue ->
                    val formatted = formatPhoneNumber(newValue.text, selectedCountry)
                    onValueChange(
                        TextFieldValue(
                            text = formatted,
                            selection = TextRange(formatted.length)
                        )
                    )
                },
                modifier = Modifier.weight(1f).then(modifier),
                enabled = enabled,
                readOnly = false,
                placeholder = { Text(getPhonePlaceholder(selectedCountry)) },
                isError = isError,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                    imeAction = imeAction
                ),
                keyboardActions = KeyboardActions(
                    onDone = { },
                    onNext = { onNext?.invoke() }
                ),
                singleLine = true,
                shape = shape
            )
        }

        // Picking a country does not reformat the current number. It keeps the previous country's
        // grouping until the next edit runs formatPhoneNumber with the new country.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            Country.countries.forEach { country ->
                DropdownMenuItem(
                    text = {
                        Column {
                            Text(country.name)
                            Text(
                                text = country.code,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    },
                    onClick = {
                        onCountrySelected(country)
                        expanded = false
                    }
                )
            }
        }
        // The message appears only when isError is true and a message is supplied. isError on its
        // own only colours the number field.
        if (isError && errorMessage != null) {
            Text(
                text = errorMessage,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp)
            )
        }
    }
}

/**
 * This is a when expression without an else branch, so it compiles only while these subtypes cover
 * every Country. A new subtype must be handled here and in formatPhoneNumber.
 */
private fun getPhonePlaceholder(country: Country): String {
    return when (country) {
        is Country.Russia, is Country.Kazakhstan -> "(XXX) XXX-XX-XX"
        is Country.Belarus -> "(XX) XXX-XX-XX"
    }
}

private fun formatPhoneNumber(input: String, country: Country): String {
    // Every non-digit character is dropped, including a pasted plus sign, but a pasted country
    // prefix's digits are kept. For example, "+7 916" becomes "7916".
    val digits = input.filter { it.isDigit() }
    // Empty or digit-free input gives an empty string, which clears the field.
    if (digits.isEmpty()) return digits

    return buildString {
        when (country) {
            is Country.Russia, is Country.Kazakhstan -> {
                // Digits past the tenth are discarded. For example, "9161234567" formats as "(916)
                // 123-45-67", and "91612" as "(916) 12".
                val d = digits.take(10)
                if (d.isNotEmpty()) {
                    append("(")
                    append(d.take(3))
                    // Each separator is added only once a digit exists beyond the previous group,
                    // so no trailing separator appears. For example, "916" gives "(916" with no
                    // closing parenthesis. Backspacing "(916) 1" therefore yields "(916".
                    if (d.length > 3) {
                        append(") ")
                        append(d.substring(3).take(3))
                        if (d.length > 6) {
                            append("-")
                            append(d.substring(6).take(2))
                            if (d.length > 8) {
                                append("-")
                                append(d.substring(8).take(2))
                            }
                        }
                    }
                }
            }
            is Country.Belarus -> {
                // Belarus numbers are capped at 9 digits and grouped 2-3-2-2. For example,
                // "291234567" formats as "(29) 123-45-67".
                val d = digits.take(9)
                if (d.isNotEmpty()) {
                    append("(")
                    append(d.take(2))
                    if (d.length > 2) {
                        append(") ")
                        append(d.substring(2).take(3))
                        if (d.length > 5) {
                            append("-")
                            append(d.substring(5).take(2))
                            if (d.length > 7) {
                                append("-")
                                append(d.substring(7).take(2))
                            }
                        }
                    }
                }
            }
        }
    }
}

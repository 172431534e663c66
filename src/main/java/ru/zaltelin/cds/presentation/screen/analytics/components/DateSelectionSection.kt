/*
 * Shows one or two date cards that open Material date picker dialogs, with the dates held by the
 * caller as ISO yyyy-MM-dd strings and returned through the two callbacks. Two local flags decide
 * which dialog is open. On entry, an empty start date is seeded with today and, when the end card
 * is shown, an empty end date with today plus seven days. The picker works in UTC-midnight
 * milliseconds, so values are converted with toEpochMillis on the way in and read back at UTC on
 * the way out, which keeps the day from shifting with the device zone. Confirm is disabled for a
 * start after the end, or an end before the start.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

private const val DD_MM_YYYY = "dd.MM.yyyy"
private const val WEEK = 7L

@Composable
fun DateSelectionSection(
    startDate: String,
    endDate: String,
    showEndDate: Boolean,
    onStartDateSelected: (String) -> Unit,
    onEndDateSelected: (String) -> Unit
) {
    var showStartPicker by remember { mutableStateOf(false) }
    var showEndPicker by remember { mutableStateOf(false) }

    // Keyed on showEndDate, so it runs on first composition and again whenever the end card is
    // toggled. The end default is only set inside the empty-start branch, so an empty end date
    // next to a filled start date stays empty.
    LaunchedEffect(showEndDate) {
        if (startDate.isEmpty()) {
            val today = LocalDate.now().toString()
            onStartDateSelected(today)
            
            if (showEndDate && endDate.isEmpty()) {
                val nextWeek = LocalDate.now().plusDays(WEEK).toString()
                onEndDateSelected(nextWeek)
            }
        }
    }

    if (showStartPicker) {
        // An empty or unparsable start string opens the picker at today.
        val startLocalDate = toLocalDate(startDate)
        
        // Если есть конечная дата, ограничиваем начальную
        val upperBound = if (showEndDate && endDate.isNotEmpty()) {
            // The bound is the end date's UTC midnight and the check below uses <=, so picking the
            // same day as the end date is still allowed.
            toEpochMillis(toLocalDate(endDate))
        } else null

        val initialDate = startLocalDate
        val initialMillis = toEpochMillis(initialDate)

        // This state lives only while the dialog is composed, so each reopening starts from the
        // current startDate rather than an earlier unconfirmed pick. Years outside 2020 to 2030
        // cannot be chosen.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = initialMillis,
            yearRange = 2020..2030
        )

        val selectedDateMillis = datePickerState.selectedDateMillis
        // Without an end card, upperBound is null and any selected day is accepted.
        val isConfirmEnabled = remember(selectedDateMillis, upperBound) {
            if (selectedDateMillis == null) false
            else {
                if (upperBound != null) selectedDateMillis <= upperBound else true
            }
        }

        DatePickerDialog(
            onDismissRequest = { showStartPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (selectedDateMillis != null && isConfirmEnabled) {
                            // Reading the millis back at UTC mirrors toEpochMillis, so the
                            // confirmed day matches the one shown in the picker.
                            onStartDateSelected(
                                Instant.ofEpochMilli(selectedDateMillis)
                                    .atZone(ZoneOffset.UTC)
                                    .toLocalDate()
                                    .toString()
                            )
                        }
                        showStartPicker = false
                    },
                    enabled = isConfirmEnabled
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showStartPicker = false }) { Text("Отмена") }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    if (showEndPicker) {
        // With no end date yet, the dialog opens one week after the start, or one week after today
        // if the start is empty.
        val currentEndDate = if (endDate.isNotEmpty()) {
            toLocalDate(endDate)
        } else {
            toLocalDate(startDate).plusDays(WEEK)
        }
        
        // Конечная дата ограничена начальной
        val lowerBound = toEpochMillis(toLocalDate(startDate))
        val initialMillis = toEpochMillis(currentEndDate)

        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = initialMillis,
            yearRange = 2020..2030
        )
        
        val selectedDateMillis = datePickerState.selectedDateMillis
        // Uses >=, so an end on the same day as the start is valid.
        val isConfirmEnabled = remember(selectedDateMillis, lowerBound) {
            if (selectedDateMillis == null) false
            else selectedDateMillis >= lowerBound
        }

        DatePickerDialog(
            onDismissRequest = { showEndPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (selectedDateMillis != null && isConfirmEnabled) {
                            onEndDateSelected(
                                Instant.ofEpochMilli(selectedDateMillis)
                                    .atZone(ZoneOffset.UTC)
                                    .toLocalDate()
                                    .toString()
                            )
                        }
                        showEndPicker = false
                    },
                    enabled = isConfirmEnabled
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showEndPicker = false }) { Text("Отмена") }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // With a single card, the title reads as a plain date, and an empty date string leaves the
        // card text blank.
        DateSelectionCard(
            title = if (showEndDate) "Дата начала" else "Дата",
            date = if (startDate.isNotEmpty()) formatForDisplay(toLocalDate(startDate)) else "",
            modifier = Modifier.weight(1f),
            onClick = { showStartPicker = true }
        )
        if (showEndDate) {
            DateSelectionCard(
                title = "Дата окончания",
                date = if (endDate.isNotEmpty()) formatForDisplay(toLocalDate(endDate)) else "",
                modifier = Modifier.weight(1f),
                onClick = { showEndPicker = true }
            )
        }
    }
}

// Falls back to today when the string is not an ISO date
private fun toLocalDate(dateStr: String): LocalDate {
    // Parses only ISO yyyy-MM-dd, and an empty string throws too. The fallback uses the system
    // zone's today, while the picker works in UTC.
    return try {
        LocalDate.parse(dateStr)
    } catch (e: Exception) {
        LocalDate.now()
    }
}

/**
 * Midnight at the start of the day in UTC, the form the date picker works in.
 */
private fun toEpochMillis(date: LocalDate): Long {
    // The result is always a whole multiple of 86,400,000 ms, the day boundary that the picker's
    // selectedDateMillis uses.
    return date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
}

private fun formatForDisplay(date: LocalDate): String {
    // Gives day, month and four-digit year separated by dots. A new formatter is built on each
    // call.
    val formatter = DateTimeFormatter.ofPattern(DD_MM_YYYY)
    return date.format(formatter)
}

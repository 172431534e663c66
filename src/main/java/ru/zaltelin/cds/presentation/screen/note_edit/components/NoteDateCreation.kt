/*
 * Shows a note's dates as two equal-width outlined boxes side by side: a read-only creation date
 * and a deadline that, when enabled, forwards clicks to the caller. DeadlineDatePickerDialog is a
 * separate Material 3 date picker that allows only dates from today onward and reports the chosen
 * millis through onDateSelected. The deadline box displays whatever Date it receives in its date
 * parameter, formatted by formatDate. Everything apart from the picker's own remembered state
 * comes in through parameters.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.zaltelin.cds.R
import ru.zaltelin.cds.themes.Dimens

@Composable
fun NoteDateCreation(
    dateCreated: String,
    date: Date?,
    onDeadlineClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    Column(
        modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NoteHeaderSection(stringResource(R.string.note_date_label))

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingSmall),
            horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMedium),
            verticalAlignment = Alignment.Top
        ) {
            // Both inner rows use weight(1f), so they split the width left after the spacedBy gap
            // evenly.
            Row(
                Modifier
                    .border(
                        Dimens.heightDivider,
                        MaterialTheme.colorScheme.outline,
                        RoundedCornerShape(Dimens.cornerRadiusMedium)
                    )
                    .padding(Dimens.paddingSmall)
                    .weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // ifBlank treats whitespace-only text like an empty string, so either one shows
                // the placeholder.
                val text = dateCreated.ifBlank { "не указана" }
                Text(
                    text = text,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium
                )
                // This test uses isNotEmpty, not isBlank, so "   " shows the placeholder together
                // with the icon, while "" shows the placeholder without it.
                if (dateCreated.isNotEmpty()) {
                    Spacer(modifier = Modifier.Companion.height(Dimens.paddingSmall))
                    Icon(
                        imageVector = Icons.Default.CalendarToday,
                        contentDescription = null,
                        modifier = Modifier.Companion.height(Dimens.sizeIcon),
                        tint = MaterialTheme.colorScheme.outline
                    )
                }
            }

            // With a plain Modifier the deadline box has no click handling, so onDeadlineClick
            // cannot fire while disabled.
            val clickModifier = if (enabled) {
                Modifier.clickable { onDeadlineClick() }
            } else Modifier

            Row(
                Modifier
                    .then(clickModifier)
                    .border(
                        Dimens.heightDivider,
                        MaterialTheme.colorScheme.outline,
                        RoundedCornerShape(Dimens.cornerRadiusMedium)
                    )
                    .padding(Dimens.paddingSmall)
                    .weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null date gives null here, which picks the placeholder text and the onSurface
                // color dimmed to 60% alpha.
                val formatted = date.formatDate()
                Text(
                    text = formatted ?: "не выбрана",
                    modifier = Modifier.Companion.padding(Dimens.paddingXSmall),
                    color = if (date != null) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                    },
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(Dimens.paddingSmall))
                Icon(
                    imageVector = Icons.Default.CalendarToday,
                    contentDescription = null,
                    modifier = Modifier.height(Dimens.sizeIcon),
                    tint = MaterialTheme.colorScheme.outline
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeadlineDatePickerDialog(
    initialDateMillis: Long?,
    onDateSelected: (Long?) -> Unit,
    onDismiss: () -> Unit
) {
    // Read on each recomposition, and the SelectableDates object below closes over this value.
    val todayMillis = System.currentTimeMillis()

    // The state is remembered, so initialDateMillis takes effect only when the state is first
    // created.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = initialDateMillis,
        selectableDates = object : SelectableDates {
            // Only dates from the start of the current UTC day onward can be picked
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                // Integer division drops the part of the current day, giving UTC midnight. For
                // example, todayMillis 100,000,000 becomes 1 × 86,400,000 = 86,400,000, so a date
                // at 86,400,000 or later passes.
                val startOfTodayMillis = todayMillis / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000)
                return utcTimeMillis >= startOfTodayMillis
            }
        }
    )

    // Confirm passes selectedDateMillis, which is null if nothing is selected, and then closes.
    // Cancel and outside dismissal call only onDismiss, so onDateSelected is not called in those
    // cases.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onDateSelected(datePickerState.selectedDateMillis)
                    onDismiss()
                }
            ) {
                Text("ОК")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Отмена")
            }
        }
    ) {
        DatePicker(
            state = datePickerState
        )
    }
}


/**
 * Formats a date as two-digit day, two-digit month and four-digit year, using the default locale
 * and the JVM's default time zone. For example, 5 March 2024 becomes "05.03.2024". A new
 * SimpleDateFormat is built on every call.
 */
fun Date?.formatDate(): String? {
    if (this == null) {
        return null
    }
    return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(this)
}

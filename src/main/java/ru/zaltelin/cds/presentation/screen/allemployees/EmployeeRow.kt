/*
 * Draws one tappable employee row with a background that alternates by isEven for striping. The
 * subtitle text and its colour are chosen from the employee's request and licence flags.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.domain.model.employee.Employee
import ru.zaltelin.cds.themes.Palette

/**
 * Name, licence and request state of one employee; a tap opens the employee for editing.
 */
@Composable
fun EmployeeRow(
    employee: Employee,
    isEven: Boolean,
    onClick: () -> Unit
) {
    // The background is applied before clickable and padding, so both the stripe and the touch
    // area cover the whole row, including its padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isEven) Palette.backgroundItem else Palette.white)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all remaining width, which keeps the edit icon at the
        // right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = employee.fullName, style = MaterialTheme.typography.bodyLarge)
            Text(
                text = when {
                    // A pending request wins over the licence flag. An employee with both
                    // hasRequest and license true still reads «Запрос на подключение», and only
                    // this case is coloured red.
                    employee.hasRequest -> "Запрос на подключение"
                    employee.license -> "Лицензия назначена"
                    else -> "Без лицензии"
                },
                style = MaterialTheme.typography.bodySmall,
                color = if (employee.hasRequest) Palette.red else Palette.textSecondary
            )
        }
        ComposableSingletons.editIcon()
    }
}

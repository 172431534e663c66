/*
 * Lists one user's task counts from UserTaskStats as label and number rows. Above them are the
 * name and an optional organization line; below them is a close button that only calls onClose.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.domain.analytics.UserTaskStats

/**
 * Counts behind one bar of the rating chart.
 */
@Composable
fun TaskDetailsBottomSheet(user: UserTaskStats, onClose: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(user.fullname, style = MaterialTheme.typography.titleMedium)
        // The organization line is left out when the string is empty, so no blank gap appears
        // under the name.
        if (user.organization.isNotEmpty()) {
            Text(user.organization, style = MaterialTheme.typography.bodyMedium)
        }
        // Rows appear in this fixed order. «Всего» shows totalTasks as stored, not a sum of the
        // four counts above.
        listOf(
            "Открыто" to user.openTasks,
            "Выполнено" to user.completedTasks,
            "Проверено" to user.reviewedTasks,
            "Просрочено" to user.overdueTasks,
            "Всего" to user.totalTasks
        ).forEach { (label, count) ->
            Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                // weight(1f) lets the label fill the row, which pushes the count to the right
                // edge.
                Text(label, modifier = Modifier.weight(1f))
                Text(count.toString())
            }
        }
        TextButton(onClick = onClose, modifier = Modifier.padding(top = 8.dp)) { Text("Закрыть") }
    }
}

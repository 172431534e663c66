/*
 * Holds ready-made composable lambdas as fields of one object, so each lambda is created once,
 * when the object is first accessed, and the same instance is reused wherever it is passed. The
 * lambdas with a RowScope receiver fill the content slot of row-based containers such as buttons.
 * The receiverless ones act as icon slots, and the ColumnScope one supplies a child for a column.
 * None takes parameters, so what each draws depends only on the theme and Palette.
 */
package ru.zaltelin.cds.presentation.screen.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zaltelin.cds.R
import ru.zaltelin.cds.themes.Palette

internal object ComposableSingletonsAccountScreenKt {
    internal val buyLicenseButtonContent: @Composable RowScope.() -> Unit =
        @Composable {
            // The icon has a null description because the adjacent text already names the action;
            // the 16.dp size and 6.dp spacer keep it compact beside the label.
            Icon(
                painter = painterResource(id = R.drawable.grommet_icons_license),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Palette.red
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "КУПИТЬ",
                color = Palette.red,
                style = MaterialTheme.typography.labelLarge,
            )
        }

    internal val requestDemoButtonText: @Composable RowScope.() -> Unit =
        @Composable {
            // maxLines = 1 with Ellipsis cuts this long label with an ellipsis instead of wrapping
            // it when the row is too narrow.
            Text(
                text = "ЗАПРОСИТЬ ДЕМО-ДОСТУП",
                color = Palette.green,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        }

    /**
     * Unlike the other icons, this one uses a colour literal instead of a Palette entry.
     */
    internal val editProjectIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_edit_project),
                contentDescription = "Edit project",
                tint = Color(0xFF1FA3D8)
            )
        }

    /**
     * Its content matches messageCloseIcon exactly, but it is a separate instance, so editing one
     * leaves the other unchanged.
     */
    internal val diskUsageCloseIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Закрыть",
                tint = Color.Gray
            )
        }

    internal val messageCloseIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Закрыть",
                tint = Color.Gray
            )
        }

    internal val payLicenseButtonText: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "ОПЛАТИТЬ ЛИЦЕНЗИЮ",
                color = Palette.green,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
        }

    internal val historyButtonText: @Composable RowScope.() -> Unit =
        @Composable {
            // No colour is given, so the text takes the colour from labelLarge or, if that is
            // unspecified, from the enclosing LocalContentColor.
            Text(
                text = "ИСТОРИЯ",
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
        }

    internal val demoWarningOkButtonText: @Composable RowScope.() -> Unit =
        @Composable {
            // The white text is only readable on a dark or filled container background.
            Text(
                text = "ХОРОШО",
                color = Color.White,
                style = MaterialTheme.typography.labelLarge,
            )
        }

    internal val helpRowContent: @Composable ColumnScope.() -> Unit =
        @Composable {
            // Emitting a Row makes the whole help entry a single child of the receiving column,
            // and the 16.dp padding sits inside that child.
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.HelpOutline,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Palette.primaryBlue
                )
                Spacer(modifier = Modifier.width(12.dp))
                // Uses an explicit fontSize and fontWeight instead of a typography style, so theme
                // typography changes do not affect this label.
                Text(
                    text = "Помощь",
                    color = Palette.primaryBlue,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
}

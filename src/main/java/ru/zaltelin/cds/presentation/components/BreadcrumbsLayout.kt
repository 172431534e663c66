/*
 * Shows a breadcrumb trail in a row that wraps onto new lines. When the ready-made string is
 * non-empty, it is shown on its own and the item list is ignored. Otherwise each item title is
 * shown, followed by the delimiter. Nothing is composed when both the string and the list are
 * empty. All texts share one style, which is rebuilt only when the color or size changes.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

/**
 * textSize is read as sp. itemSpacing is used only halved, between a title and its delimiter.
 */
@Composable
fun BreadcrumbsComponent(
    breadcrumbsItems: List<BreadcrumbItem>,
    modifier: Modifier = Modifier,
    breadcrumbsString: String? = null,
    textColor: Color = Color(0xFF666666),
    textSize: Int = 13,
    delimiter: String = "/",
    itemSpacing: Dp = 8.dp,
    showLastItemAsActive: Boolean = true
) {
    // Returning early means an empty FlowRow is never created, and the modifier is never applied.
    if (breadcrumbsItems.isEmpty() && breadcrumbsString.isNullOrEmpty()) return

    // Стиль текста (один на все элементы)
    val textStyle = remember(textColor, textSize) {
        // Keyed on color and size, so recomposition with the same values reuses this style.
        TextStyle(
            color = textColor,
            fontSize = textSize.sp
        )
    }

    // Each title and its delimiter share one Row, so a wrap can fall only between items and never
    // splits a title from its delimiter.
    FlowRow(
        modifier = modifier,
        itemVerticalAlignment = Alignment.CenterVertically
    ) {
        if (!breadcrumbsString.isNullOrEmpty()) {
            // The preformatted trail may use two lines, with the end cut by an ellipsis.
            Text(
                text = breadcrumbsString,
                style = textStyle,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        } else {
            // For titles A, B and C, this gives the pieces "A /", "B /" and "C".
            breadcrumbsItems.forEachIndexed { index, item ->
                val isLast = index == breadcrumbsItems.size - 1

                // With the default 8dp, the gap between a title and its delimiter is 4dp.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(itemSpacing / 2),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Название элемента хлебных крошек
                    Text(
                        text = item.title,
                        style = textStyle,
                        maxLines = 1, // чтобы текст не превышал лимит 1 строка
                        overflow = TextOverflow.Ellipsis
                    )

                    // Разделитель (кроме последнего элемента)
                    if (!isLast) {
                        // Unlike titles, the delimiter has no line limit or ellipsis.
                        Text(
                            text = delimiter,
                            style = textStyle // Разделитель красится тем же цветом
                        )
                    }
                }
            }
        }
    }
}

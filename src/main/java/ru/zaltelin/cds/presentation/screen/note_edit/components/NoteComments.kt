/*
 * Renders the comment section of a note edit screen: a header, the supplied comments (or an
 * empty-state text), an optional button to open the full list, and, when allowed, an input field
 * with a send button. All state is hoisted: the caller passes the current draft and comment list
 * and receives edits, send clicks and show-all clicks through callbacks. Each comment is drawn by
 * the private CommentItem, which turns missing fields into empty text.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.entities.structure.StructureNoteComment
import ru.zaltelin.cds.presentation.components.MonstrEditText
import ru.zaltelin.cds.presentation.components.PrimaryButton
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * The draft is controlled by the caller: onDraftChange must feed the new text back into draft, or
 * the field will not show what the user types.
 */
@Composable
fun NoteComments(
    comments: List<StructureNoteComment>,
    totalCount: Int,
    draft: String,
    canAddComment: Boolean,
    isSending: Boolean,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    onShowAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once per composition so the send click can dismiss the keyboard before the caller
    // handles the send.
    val focusManager = LocalFocusManager.current

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        NoteHeaderSection(title = "Комментарии")
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        // An empty list shows only the placeholder text, so the show-all button below is skipped
        // even when totalCount is above zero.
        if (comments.isEmpty()) {
            Text(
                text = "Нет комментариев.",
                modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // A divider follows every comment, including the last, so the list always ends with a
            // rule before the button or input area.
            comments.forEach { comment ->
                CommentItem(comment = comment)
                HorizontalDivider(thickness = 1.dp, color = Palette.border)
            }

            // The button appears only when the caller passed fewer comments than exist, e.g. 3
            // shown of 10 total; with equal counts, or a totalCount below the list size, it stays
            // hidden.
            if (totalCount > comments.size) {
                PrimaryButton(
                    text = "СМОТРЕТЬ ВСЕ",
                    icon = null,
                    onClick = onShowAll,
                    modifier = Modifier.height(56.dp),
                    containerColor = Palette.lightGray,
                    contentColor = Palette.primaryBlue,
                    borderColor = Palette.primaryBlue,
                    contentPadding = PaddingValues(
                        horizontal = Dimens.paddingHorizontal,
                        vertical = Dimens.paddingVertical,
                    ),
                )
            }
        }

        // The whole input block (label, field and send button) is omitted when canAddComment is
        // false, so the section ends after the list.
        if (canAddComment) {
            Spacer(modifier = Modifier.height(Dimens.paddingMedium))
            Text(
                text = "Ваш комментарий",
                modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal),
                color = Palette.darkBlue,
                style = MaterialTheme.typography.labelLarge,
            )
            // The field starts at three lines and a 96 dp minimum height, then grows to at most
            // six lines before it stops expanding.
            MonstrEditText(
                value = draft,
                placeholder = "Введите текст",
                onValueChange = onDraftChange,
                modifier = Modifier
                    .padding(horizontal = Dimens.paddingHorizontal)
                    .heightIn(min = 96.dp)
                    .align(alignment = Alignment.CenterHorizontally),
                minLines = 3,
                maxLines = 6,
            )
            Spacer(modifier = Modifier.height(Dimens.paddingMedium))
            // Focus is cleared before onSend so the keyboard closes first; the callback is then
            // responsible for sending the draft and, if wanted, clearing it.
            PrimaryButton(
                text = "ОТПРАВИТЬ",
                icon = null,
                onClick = {
                    focusManager.clearFocus()
                    onSend()
                },
                modifier = Modifier
                    .height(56.dp)
                    .align(alignment = Alignment.CenterHorizontally),
                containerColor = Palette.lightGray,
                contentColor = Palette.primaryBlue,
                borderColor = Palette.primaryBlue,
                contentPadding = PaddingValues(
                    horizontal = Dimens.paddingHorizontal,
                    vertical = Dimens.paddingVertical,
                ),
            )
        }
    }
}

/**
 * Each comment is laid out as a row with the author and time, followed by the comment text below
 * it.
 */
@Composable
private fun CommentItem(comment: StructureNoteComment) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingSmall),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A missing user or fullname shows as empty text; weight(1f) lets the name take the
            // remaining width so the timestamp stays pinned to the right edge.
            Text(
                text = comment.user?.fullname.orEmpty(),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.SemiBold,
            )
            // The creation time is shown as the raw string it arrives in, dimmed to 60% alpha, or
            // as empty text when null.
            Text(
                text = comment.created_at.orEmpty(),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = comment.content.orEmpty(),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

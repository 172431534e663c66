/*
 * Stores prebuilt composable lambdas for button labels, confirmation texts and icons, so callers
 * can pass the same value as slot content each time. Each text lambda reads its string resource
 * during composition, so the text follows the current locale.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import ru.zaltelin.cds.R

object ComposableSingletonsNoteEditScreenKt {
    /**
     * The RowScope receiver lets these labels go where a button's content slot expects RowScope
     * content, while lambdas without a receiver fit title or text slots.
     */
    internal val yesButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.yes))
    }
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val removeFileConfirmText: @Composable () -> Unit = {
        Text(stringResource(R.string.note_file_remove_confirm))
    }
    /**
     * Uses the platform's android.R strings rather than the app's R, unlike yesButtonText.
     */
    internal val systemYesButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(android.R.string.yes))
    }
    internal val systemNoButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(android.R.string.no))
    }
    internal val archiveTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.archive))
    }
    internal val archiveConfirmText: @Composable () -> Unit = {
        Text(stringResource(R.string.archive_confirm))
    }
    internal val sendButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.send))
    }
    internal val commentAcceptText: @Composable () -> Unit = {
        Text(stringResource(R.string.comment_accept))
    }
    /**
     * The icons pass a null content description, so accessibility services treat them as
     * decorative.
     */
    internal val bookIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.book_svgrepo_com),
            contentDescription = null,
        )
    }
    internal val pinIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_pin),
            contentDescription = null,
        )
    }
    internal val mapIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_map),
            contentDescription = null,
        )
    }
}

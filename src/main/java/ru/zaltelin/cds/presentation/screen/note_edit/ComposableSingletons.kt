package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import ru.zaltelin.cds.R

object `ComposableSingletons$NoteEditScreenKt` {
    /**
     * The RowScope receiver lets these lambdas be passed where a Row-scoped content slot is
     * expected.
     */
    internal val `lambda$1743053227`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.yes))
    }
    internal val `lambda$-1688143955`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val `lambda$-1412028877`: @Composable () -> Unit = {
        Text(stringResource(R.string.note_file_remove_confirm))
    }
    /**
     * These use the platform's android.R yes and no strings, not the app's own R.string.yes at the
     * top, so their wording comes from system resources.
     */
    internal val `lambda$1338634540`: @Composable RowScope.() -> Unit = {
        Text(stringResource(android.R.string.yes))
    }
    internal val `lambda$-334955346`: @Composable RowScope.() -> Unit = {
        Text(stringResource(android.R.string.no))
    }
    internal val `lambda$812508659`: @Composable () -> Unit = {
        Text(stringResource(R.string.archive))
    }
    internal val `lambda$-24286284`: @Composable () -> Unit = {
        Text(stringResource(R.string.archive_confirm))
    }
    internal val `lambda$-1366939307`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.send))
    }
    internal val `lambda$-167770020`: @Composable () -> Unit = {
        Text(stringResource(R.string.comment_accept))
    }
    /**
     * contentDescription is null for these three icons, so accessibility services skip them and
     * announce nothing.
     */
    internal val `lambda$-158355078`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.book_svgrepo_com),
            contentDescription = null,
        )
    }
    internal val `lambda$1155534243`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_pin),
            contentDescription = null,
        )
    }
    internal val `lambda$-1043597502`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_map),
            contentDescription = null,
        )
    }
}

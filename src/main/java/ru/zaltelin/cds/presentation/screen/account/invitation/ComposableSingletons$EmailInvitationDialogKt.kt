/*
 * Holds one reusable composable: a gray Close icon, 20 dp in size, with a content description for
 * screen readers. It is kept as a single lambda value in an object, so every use passes the same
 * instance.
 */
package ru.zaltelin.cds.presentation.screen.account.invitation

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object `ComposableSingletons$EmailInvitationDialogKt` {
    internal val closeIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Закрыть",
                modifier = Modifier.size(20.dp),
                tint = Color.Gray,
            )
        }
}

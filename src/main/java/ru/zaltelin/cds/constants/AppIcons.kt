/*
 * Gathers the app's icons in one object: the back arrow comes from the Material icon set, while
 * the others load drawable resources.
 */
package ru.zaltelin.cds.constants

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import ru.zaltelin.cds.R

object AppIcons {
    val ArrowBack: ImageVector = Icons.AutoMirrored.Filled.ArrowBack

    /**
     * Each read calls painterResource again, so these getters work only inside composable code and
     * return no stored painter.
     */
    val ArrowUpward: Painter
        @Composable get() = painterResource(R.drawable.ic_arrow_upward)

    val Search: Painter
        @Composable get() = painterResource(R.drawable.ic_search)

    val Check: Painter
        @Composable get() = painterResource(R.drawable.ic_check)
}

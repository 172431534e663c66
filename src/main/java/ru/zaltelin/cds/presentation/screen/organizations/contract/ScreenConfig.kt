/*
 * Bundles what differs between organization screen variants: type, title, action column, icon,
 * description.
 */
package ru.zaltelin.cds.presentation.screen.organizations.contract

import androidx.compose.ui.graphics.vector.ImageVector

data class ScreenConfig(
    val screenType: ScreenType,
    val titleResId: Int,
    val actionColumnTitleResId: Int,
    val actionIcon: ImageVector,
    val actionContentDescriptionResId: Int
)

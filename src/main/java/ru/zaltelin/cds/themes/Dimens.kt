/*
 * Base dp and sp constants for Compose layout and text. Many names share a value, such as
 * paddingMedium, paddingHorizontal and paddingBottom at 16 dp, but each is separate, so editing
 * one leaves the others unchanged.
 */
package ru.zaltelin.cds.themes

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Dimens {
    val paddingXSmall = 4.dp
    val paddingSmall = 8.dp
    val paddingMedium = 16.dp
    val paddingLarge = 24.dp
    val paddingXLarge = 32.dp
    val paddingVerticalItem = 20.dp
    val paddingHorizontalContent = 8.dp

    val paddingHorizontal = 16.dp
    val paddingVertical = 8.dp
    val paddingBottom = 16.dp
    val paddingTopSmall = 8.dp
    val paddingBottomSmall = 8.dp
    val paddingTopXLarge = 32.dp
    val contentPadding = 8.dp
    val horizontalContentPadding = 24.dp
    val verticalContentPadding = 30.dp

    val avatarSize = 64.dp
    val sizeIcon = 24.dp
    val heightDivider = 1.dp
    val doubleHeightDivider = 2.dp
    val iconSmall = 16.dp
    val iconMedium = 24.dp
    val iconLarge = 32.dp
    val iconExtraLarge = 46.dp

    val cornerRadiusSmall = 4.dp
    val cornerRadiusMedium = 8.dp
    val cornerRadiusLarge = 16.dp
    /**
     * 5 dp, off the 4, 8, 16 step used by the other radii.
     */
    val cornerRadiusToast = 5.dp

    val buttonHeight = 48.dp
    val textFieldHeight = 56.dp

    /**
     * textSizeSmall, textSizeBody2 and textSizeButton are all 14 sp.
     */
    val textSizeSmall = 14.sp
    val textSizeBody2 = 14.sp
    val textSizeTitle = 20.sp
    val textSizeValue = 16.sp
    val textSizeButton = 14.sp

    val textSizeLarge = 24.sp

    /**
     * A plain Float can be const; Dp and sp values cannot.
     */
    const val disabledAlpha = 0.38f

    val elevationSmall = 2.dp
    val elevationMedium = 6.dp
    val elevationLarge = 24.dp

    val avatarBorderWidth = 2.dp

    val editTextHeight = 130.dp
}

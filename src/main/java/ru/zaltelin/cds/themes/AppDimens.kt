/*
 * Named spacing and size values for Compose screens, grouped by screen; most are aliases of
 * Dimens, so changing a Dimens value shifts every alias, while the literal dp values here stand
 * alone.
 */
package ru.zaltelin.cds.themes

import androidx.compose.ui.unit.dp

object AppDimens {
    /**
     * 16 dp through paddingMedium.
     */
    val itemSpacing = Dimens.paddingMedium
    /**
     * Same 16 dp as itemSpacing.
     */
    val sectionSpacing = Dimens.paddingMedium

    val screenPadding = Dimens.paddingLarge
    /**
     * 14 dp; no Dimens value matches.
     */
    val buttonRowSpacing = 14.dp
    val smallIconSize = Dimens.iconSmall

    object Login {
        val descriptionBottomPadding = Dimens.paddingXLarge
        val primaryButtonTopSpacing = Dimens.paddingMedium
    }

    object Registration {
        val headerPaddingVertical = Dimens.paddingMedium
        val dialogPadding = Dimens.paddingLarge
        val dialogCornerRadius = Dimens.cornerRadiusLarge
        val codeInputTopSpacing = Dimens.paddingSmall
        val codeInputBottomSpacing = Dimens.paddingMedium
        /**
         * Inside Registration this hides the top-level itemSpacing: 12 dp here, 16 dp there.
         */
        val itemSpacing = 12.dp
    }

    object ProjectsHeader {
        /**
         * 32 dp, double the item padding below.
         */
        val headerSpacing = Dimens.paddingXLarge
        val itemPadding = Dimens.paddingMedium
        val folderIconSpacing = 12.dp
        val badgeCornerRadius = Dimens.cornerRadiusSmall
        val badgePaddingHorizontal = 12.dp
        val badgePaddingVertical = Dimens.paddingSmall
        val badgeIconSpacing = 6.dp
        /**
         * 1 dp, borrowed from the divider height.
         */
        val badgeBorderWidth = Dimens.heightDivider
    }

    object EditEmployee {
        val labelFieldSpacing = Dimens.paddingXSmall
        val blockTopPadding = Dimens.paddingMedium
        /**
         * 15 dp, one less than blockTopPadding's 16 dp.
         */
        val buttonGroupTopSpacing = 15.dp
    }
}

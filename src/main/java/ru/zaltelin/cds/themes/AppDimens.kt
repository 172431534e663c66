package ru.zaltelin.cds.themes

import androidx.compose.ui.unit.dp

/**
 * Screen-specific names over Dimens; changing a Dimens value changes every name built on it.
 */
object AppDimens {
    val ItemSpacing = Dimens.paddingMedium
    /**
     * Same 16 dp as ItemSpacing.
     */
    val SectionSpacing = Dimens.paddingMedium

    val ScreenPadding = Dimens.paddingLarge
    /**
     * Literal values here (14, 12, 15, 6 dp) sit outside the Dimens scale and do not follow
     * changes to it.
     */
    val ButtonRowSpacing = 14.dp

    object Login {
        val DescriptionBottomPadding = Dimens.paddingXLarge
        val PrimaryButtonTopSpacing = Dimens.paddingMedium
    }

    object Registration {
        val HeaderPaddingVertical = Dimens.paddingMedium
        val DialogPadding = Dimens.paddingLarge
        val DialogCornerRadius = Dimens.cornerRadiusLarge
        val CodeInputTopSpacing = Dimens.paddingSmall
        val CodeInputBottomSpacing = Dimens.paddingMedium
        /**
         * Inside Registration this hides the top-level ItemSpacing: 12 dp here, 16 dp there.
         */
        val ItemSpacing = 12.dp
    }

    object ProjectsHeader {
        val HeaderSpacing = Dimens.paddingXLarge
        val ItemPadding = Dimens.paddingMedium
        val FolderIconSpacing = 12.dp
        val BadgeCornerRadius = Dimens.cornerRadiusSmall
        val BadgePaddingHorizontal = 12.dp
        val BadgePaddingVertical = Dimens.paddingSmall
        val BadgeIconSpacing = 6.dp
        val BadgeBorderWidth = Dimens.heightDivider
    }

    object EditEmployee {
        val LabelFieldSpacing = Dimens.paddingXSmall
        val BlockTopPadding = Dimens.paddingMedium
        val ButtonGroupTopSpacing = 15.dp
    }
}

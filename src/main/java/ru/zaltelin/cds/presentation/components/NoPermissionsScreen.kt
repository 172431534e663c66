/*
 * Draws a full-screen, top-aligned column with a drawable image above a centered text message,
 * both loaded from app resources.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import ru.zaltelin.cds.R
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette
import ru.zaltelin.cds.themes.ColorBlackTransparent

/**
 * Holds no state, so every call renders the same content; the caller's modifier comes first in the
 * chain, ahead of fillMaxSize.
 */
@Composable
fun NoPermissionsScreen(
    modifier: Modifier = Modifier.Companion
) {
    // toPx runs inside the layer block, which has a Density receiver, so the dp elevation becomes
    // pixels at the current screen density.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Palette.default)
            .graphicsLayer { shadowElevation = Dimens.elevationSmall.toPx() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Companion.CenterHorizontally
    ) {
        // Padding follows size, so the top padding is taken out of the fixed icon box and shrinks
        // the drawn image instead of adding space above it.
        Image(
            painter = painterResource(R.drawable.ic_empty),
            contentDescription = stringResource(R.string.no_permissions_description),
            modifier = Modifier.Companion
                .size(Dimens.iconExtraLarge)
                .padding(top = Dimens.paddingXLarge)
        )

        // Horizontal padding keeps wrapped, centered lines away from the screen edges.
        Text(
            text = stringResource(R.string.no_permissions_look),
            modifier = Modifier.Companion
                .padding(
                    horizontal = Dimens.paddingHorizontal,
                    vertical = Dimens.paddingMedium
                ),
            color = ColorBlackTransparent,
            fontSize = Dimens.textSizeLarge,
            textAlign = TextAlign.Companion.Center
        )
    }
}

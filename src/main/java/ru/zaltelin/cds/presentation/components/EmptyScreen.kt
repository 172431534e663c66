/*
 * Shows a centred placeholder for an empty list or screen: a large fixed image above a line of
 * secondary-coloured text given by the caller.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import ru.zaltelin.cds.R
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

@Composable
fun EmptyScreen(modifier: Modifier = Modifier, text: String) {
    // The caller's modifier sets the size. Centre arrangement only has an effect when that size is
    // larger than the content, for example with fillMaxSize.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is decorative, so its content description is null; the caller's text carries
        // the meaning.
        Image(
            painter = painterResource(R.drawable.ic_empty),
            contentDescription = null,
            modifier = Modifier.size(Dimens.iconExtraLarge)
        )
        Text(
            text = text,
            modifier = Modifier.padding(Dimens.paddingMedium),
            color = Palette.textSecondary,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

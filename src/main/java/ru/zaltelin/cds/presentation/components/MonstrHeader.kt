/*
 * Draws a header made of a centred logo above a full-width banner, with a white back arrow laid
 * over the banner that calls the caller's onBack lambda when tapped. The logo and banner heights
 * switch between two fixed values depending on whether the current configuration reports landscape
 * orientation.
 */
package ru.zaltelin.cds.presentation.components

import android.annotation.SuppressLint
import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R

@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun MonstrHeader(onBack: () -> Unit) {
    val configuration = LocalConfiguration.current
    // Any orientation other than landscape, including an undefined one, takes the smaller sizes: a
    // 116.dp logo and a 73.dp banner.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE


    Column {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.ic_logo),
                contentDescription = null,
                modifier = Modifier
                    .size(if(isLandscape) 150.dp else 116.dp)
            )
        }
        // This Box has no size modifier, so it wraps its children; the banner's fillMaxWidth makes
        // it as wide as the Column allows, and the arrow is aligned inside that area.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // FillWidth keeps the aspect ratio while matching the width, so the fixed height
            // decides how much of the scaled image shows.
            Image(
                painter = painterResource(R.drawable.registration_logo),
                contentDescription = "Monstr logo",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if(isLandscape) 100.dp else 73.dp),
                contentScale = ContentScale.FillWidth
            )

            // The arrow is declared after the banner, so it draws on top of it. Padding comes
            // before clickable, so the 20.dp inset lies outside the tappable area.
            Icon(
                imageVector = Icons.AutoMirrored.Default.ArrowBack,
                contentDescription = stringResource(R.string.navigate_back),
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 20.dp)
                    .clickable { onBack() },
                tint = Color.White
            )
        }
    }

}

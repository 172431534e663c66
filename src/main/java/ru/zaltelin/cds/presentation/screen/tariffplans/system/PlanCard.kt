/*
 * Renders one TariffPlan as a tappable card with a title row and optional badge, an optional
 * description, bulleted features and the price. isSelected changes only the border: 2 dp in
 * primary blue, or 1 dp in the border colour. isConstructorStyle switches the container to primary
 * blue and every text to white. The card holds no state, so selection comes from the caller and
 * taps go to onClick.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan
import ru.zaltelin.cds.themes.Palette

/**
 * A tariff card; the constructor style fills it with the brand colour, and badgeText adds a label
 * in its corner.
 */
@Composable
fun PlanCard(
    plan: TariffPlan,
    isSelected: Boolean,
    onClick: () -> Unit,
    isConstructorStyle: Boolean = false,
    badgeText: String? = null
) {
    // One colour serves all of the card's own text and is chosen to contrast with the container
    // colour picked below.
    val textColor = if (isConstructorStyle) Palette.white else Palette.textPrimary
    // The padding comes before clickable, so the 16 dp and 8 dp outer margins are not part of the
    // tap area.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) Palette.primaryBlue else Palette.border),
        colors = CardDefaults.cardColors(
            containerColor = if (isConstructorStyle) Palette.primaryBlue else Palette.white
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = plan.title,
                    modifier = Modifier.weight(1f),
                    color = textColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // The badge keeps white and blue in both styles, so on the blue constructor card
                // it shows as a white chip.
                if (badgeText != null) {
                    Text(
                        text = badgeText,
                        modifier = Modifier
                            .background(Palette.white, RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        color = Palette.primaryBlue,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // A null description drops both the text and its 4 dp spacer.
            plan.description?.let {
                Spacer(Modifier.height(4.dp))
                Text(text = it, color = textColor, fontSize = 14.sp)
            }
            // Each feature gets its own bulleted line; an empty list adds nothing between the
            // description and the price.
            plan.features.forEach { feature ->
                Text(text = "• $feature", color = textColor, fontSize = 14.sp)
            }
            Spacer(Modifier.height(8.dp))
            // price is shown exactly as the plan holds it, with no formatting here.
            Text(text = plan.price, color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

package ru.zaltelin.cds.presentation.screen.tariffplans.system

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan

/**
 * Синглтоны Composable-функций для кэширования паттерна Compose.
 * Позволяют избежать лишнего ре-композиции для статичных блоков кода.
 */
object ComposableSingletonsPlansScreenKt {

    /**
     * Элемент списка с фиксированной карточкой тарифа «МОНСТР + VITRO-CAD».
     */
    val vitroCadPlanItem: @Composable LazyItemScope.() -> Unit = {
        PlanCard(TariffPlan("1", "МОНСТР + VITRO-CAD", "Уникальное предложение", "38 000 ₽ / 1 год", listOf()), isSelected = false, isConstructorStyle = true, badgeText = "ПОДРОБНЕЕ", onClick = { })
    }

    /**
     * Содержимое кнопки «ПРОВЕСТИ РАСЧЕТ».
     */
    val calculateButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "ПРОВЕСТИ РАСЧЕТ", fontSize = 15.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
    }
}

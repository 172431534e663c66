package ru.zaltelin.cds.presentation.screen.tariffplans.system

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Синглтоны Composable-функций (Lambdas) для кэширования паттерна рендеринга в Compose.
 * Позволяют избежать лишних ре-композиций для статичных элементов диалогового окна.
 */
object ComposableSingletonsPromoCodeDialogKt {

    /**
     * Лямбда-функция для отрисовки иконки закрытия диалога ('Крестик').
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Закрыть", tint = Color.Black)
    }

    /**
     * Пустой composable-контент.
     */
    val emptyContent: @Composable () -> Unit = {

    }
}

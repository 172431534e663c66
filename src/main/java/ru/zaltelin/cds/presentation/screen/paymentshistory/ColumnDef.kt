package ru.zaltelin.cds.presentation.screen.paymentshistory

import androidx.compose.ui.unit.Dp

/**
 * Internal, so PaymentHistoryScreen.kt can build its column list.
 */
internal data class ColumnDef(
    val header: String,
    val width: Dp
)

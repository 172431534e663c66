package ru.zaltelin.cds.presentation.screen.paymentshistory

import androidx.compose.ui.unit.Dp

/**
 * Top-level private, so it is visible only inside this file.
 */
private data class ColumnDef(
    val header: String,
    val width: Dp
)

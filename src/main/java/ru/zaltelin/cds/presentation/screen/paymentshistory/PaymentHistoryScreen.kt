/*
 * Renders a payment history screen from a view model that supplies a state flow and a side-effect
 * stream. The state holds a loading flag and a list of payments, and the side effects trigger back
 * navigation or snackbars. While loading, a centred spinner replaces the content; otherwise a
 * fixed-width table is drawn. Every cell width comes from one shared column list, and the header
 * and each body row attach to the same horizontal scroll state, so they share one scroll offset
 * and their columns line up.
 */
package ru.zaltelin.cds.presentation.screen.paymentshistory

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Divider
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.R
import ru.zaltelin.cds.domain.model.payment.Payment
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.themes.Palette

@Composable
fun PaymentHistoryScreen(
    onNavigateBack: () -> Unit,
    viewModel: PaymentHistoryViewModel = koinViewModel(),
    snackbarHostState: SnackbarHostState,
) {
    // The delegate reads the latest emitted state, and each new emission recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on the view model, so collection starts once per instance and restarts only if a
    // different view model is passed. Because showSnackbar suspends until the snackbar is
    // dismissed, later effects wait in the collector until then.
    LaunchedEffect(viewModel) {
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is PaymentHistorySideEffect.NavigateBack -> onNavigateBack()
                is PaymentHistorySideEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // The scaffold's back action calls onNavigateBack directly rather than going through the view
    // model's side-effect stream.
    CdsScaffold(
        title = stringResource(R.string.payment_history_title),
        onNavigateBack = onNavigateBack,
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Spinner and table are mutually exclusive, so no payments are shown, not even stale
            // ones, while isLoading is true.
            if (uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                PaymentTableSection(payments = uiState.payments)
            }
        }
    }
}

// Column definitions. Widths drive alignment between header and body rows.
private val TABLE_COLUMNS =
    listOf(
        ColumnDef("№", 40.dp),
        ColumnDef("Платёж", 130.dp),
        ColumnDef("Сумма", 110.dp),
        ColumnDef("Тарифный план", 130.dp),
        ColumnDef("Кол-во лицензий", 110.dp),
        ColumnDef("Дата платежа", 120.dp),
    )

/**
 * Adds up the column widths: 40 + 130 + 110 + 130 + 110 + 120 = 640dp. Header and body rows are
 * both given this width, so each column starts at the same x offset in both.
 */
private val TABLE_TOTAL_WIDTH: Dp = TABLE_COLUMNS.fold(0.dp) { acc, def -> acc + def.width }

@Composable
private fun PaymentTableSection(payments: List<Payment>) {
    // A single scroll state is remembered across recompositions and handed to the header and every
    // body row, so scrolling any of them moves the shared offset.
    val horizontalScroll = rememberScrollState()

    Column(modifier = Modifier.fillMaxSize()) {
        // Header row — scrolls horizontally together with body
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(Palette.backgroundHeader)
                    .horizontalScroll(horizontalScroll),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier =
                    Modifier
                        .width(TABLE_TOTAL_WIDTH)
                        .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A divider follows every header cell except the last, so the six columns get five
                // dividers.
                TABLE_COLUMNS.forEachIndexed { index, def ->
                    Text(
                        text = def.header,
                        modifier = Modifier.width(def.width),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                    if (index < TABLE_COLUMNS.lastIndex) {
                        VerticalDivider(
                            modifier = Modifier.height(36.dp),
                            thickness = 1.dp,
                            color = MaterialTheme.colorScheme.outlineVariant,
                        )
                    }
                }
            }
        }

        Divider()

        // The header row above is still drawn when the list is empty; only the body is replaced by
        // the message.
        if (payments.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxWidth().padding(32.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.no_payments),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Rows are striped by position. Even indexes (0, 2, 4, …) use the surface colour
                // and odd ones use Palette.backgroundItem. Each row wraps its content in
                // horizontalScroll with the shared state rather than scrolling the whole list
                // sideways.
                itemsIndexed(payments) { index, payment ->
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .background(
                                    if (index % 2 == 0) {
                                        MaterialTheme.colorScheme.surface
                                    } else {
                                        Palette.backgroundItem
                                    },
                                )
                                .horizontalScroll(horizontalScroll),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        PaymentRow(payment = payment)
                    }
                    Divider()
                }
            }
        }
    }
}

@Composable
private fun PaymentRow(payment: Payment) {
    Row(
        modifier = Modifier
            .width(TABLE_TOTAL_WIDTH)
            .height(56.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each colIndex picks a width from TABLE_COLUMNS, so the order of cells here must follow
        // the order of the column definitions for body and header to align. A null paidAt is shown
        // as an empty cell.
        CellText(payment.index.toString(), 0)
        CellDivider()
        CellText(payment.transactionId, 1)
        CellDivider()
        CellText(payment.amount.toString(), 2)
        CellDivider()
        CellText(payment.type, 3)
        CellDivider()
        CellText(payment.status, 4)
        CellDivider()
        CellText(payment.paidAt ?: "", 5)
    }
}

@Composable
private fun CellText(text: String, colIndex: Int) {
    Text(
        text = text,
        modifier = Modifier.width(TABLE_COLUMNS[colIndex].width),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun CellDivider() {
    // fillMaxHeight stretches the divider to the 56dp row height, whereas header dividers use a
    // fixed 36dp.
    VerticalDivider(
        modifier = Modifier.fillMaxHeight(),
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}

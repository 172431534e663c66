/*
 * Shows a modal help sheet with a title and three entries: the first runs the caller's onStartTour
 * callback, and the other two open external web addresses through a view intent. The caller owns
 * the sheet state and decides how to dismiss it, because the sheet only passes its dismiss request
 * on to onDismiss. The content column scrolls vertically, so every entry can still be reached when
 * the screen is short.
 */
package ru.zaltelin.cds.presentation.screen.account.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.themes.Palette

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HelpBottomSheet(onDismiss: () -> Unit, sheetState: SheetState, onStartTour: () -> Unit) {
    // The context is read here, during composition, because the click lambdas below run outside
    // composition and cannot read LocalContext themselves.
    val context = LocalContext.current
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Padding is added after verticalScroll, so the 20dp bottom gap sits inside the scrollable
        // content and scrolls along with it.
        Column(Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(bottom = 20.dp)) {
            Text("Помощь", modifier = Modifier.padding(16.dp), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            HorizontalDivider(Modifier.padding(horizontal = 16.dp), color = Palette.border)
            SupportLinkItem("Руководство для ознакомления", Icons.Default.AdminPanelSettings, onStartTour)
            SupportLinkItem("Чат бот поддержки", Icons.Default.Chat) { context.openUrl("https://t.me/support_chat_bot") }
            SupportLinkItem("Договор сервисной поддержки", Icons.Default.Description) { context.openUrl("https://company.example/dogovor-servisnoy-podderzhki") }
        }
    }
}

/**
 * There is no try/catch here, so if no installed app can handle the URI, startActivity throws
 * ActivityNotFoundException straight to whoever called openUrl.
 */
fun android.content.Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    startActivity(intent)
}

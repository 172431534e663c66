/*
 * Offers the printable forms a note can be printed as and returns the chosen form's code to the
 * caller. The option list is fixed once in onCreate from the system settings and the current
 * organization session, then handed to the shared SelectionScreen. Selecting an item puts its code
 * string, not its title, under selectedOption and finishes.
 */
package ru.zaltelin.cds.activities.note

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.remember
import ru.zaltelin.cds.core.project.OrganizationSessionProvider
import ru.zaltelin.cds.domain.note.SelectionItem
import ru.zaltelin.cds.presentation.screen.note.SelectionScreen
import ru.zaltelin.cds.services.SystemSettingsService

class NoteSelectionPrintableFormActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val organizationSession = OrganizationSessionProvider.getInstance()

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        val settingsService = SystemSettingsService(this)
        // In the isNovosel mode only the prescription form is offered; otherwise four candidate
        // entries are built.
        val options = if (settingsService.isNovosel()) {
            listOf(SelectionItem("Предписание", "prescription"))
        } else {
            listOfNotNull(
                SelectionItem("Акт фиксации", "akt-fixation"),
                SelectionItem("Уведомление о штрафе", "notice-fine"),
                if (organizationSession.organizationId.value == null) SelectionItem("Предписание для субподрядчика", "prescription-subcontractor") else null,
                SelectionItem("Предписание", "prescription")
            )
        }

        setContent {
            val onSelect = remember(this@NoteSelectionPrintableFormActivity) {
                { item: SelectionItem? ->
                    val resultIntent = Intent()
                    // Dismissing without a pick still returns RESULT_OK, just with no
                    // selectedOption extra.
                    item?.let { resultIntent.putExtra("selectedOption", it.code) }
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }
            val getItemName = remember { { item: SelectionItem -> item.title } }
            SelectionScreen(
                screenTitle = "Печатные формы",
                onOptionSelected = onSelect,
                options = options,
                optionTitle = getItemName
            )
        }
    }
}

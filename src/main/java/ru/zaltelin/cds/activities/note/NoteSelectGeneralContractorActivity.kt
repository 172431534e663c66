/*
 * Lets the user pick a general contractor from organizations passed in as JSON. The activity
 * parses the "organizationsJson" extra into OrganizationEntity objects with Gson and finds the
 * preselected one by id. It shows them in the note SelectionScreen. The choice comes back through
 * onOptionSelected, which returns it as JSON under "selectedOption" with RESULT_OK and finishes.
 */
package ru.zaltelin.cds.activities.note

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import ru.zaltelin.cds.entities.OrganizationEntity
import ru.zaltelin.cds.presentation.screen.note.SelectionScreen

class NoteSelectGeneralContractorActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: ComponentActivity = this
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        val organizationsJson = intent.getStringExtra("organizationsJson")
        // Unlike the dictionary activity, a missing id defaults to -1 and is not treated as null.
        val selectedOrganizationId = intent.getIntExtra("selectedOrganizationId", -1)
        val type: Type = object : TypeToken<List<OrganizationEntity>>() {}.type
        val organizations: List<OrganizationEntity> = Gson().fromJson(organizationsJson, type)
        // Null when no organization has that id, so the screen opens with nothing selected.
        val selected = organizations.firstOrNull { it.id == selectedOrganizationId }

        setContent {
            SelectionScreen(
                screenTitle = "Генподрядная организация",
                onOptionSelected = { selectedOrg ->
                    val resultIntent = Intent()
                    if (selectedOrg != null) {
                        // A null choice still sets RESULT_OK but leaves out the "selectedOption"
                        // extra.
                        resultIntent.putExtra("selectedOption", Gson().toJson(selectedOrg))
                    }
                    activity.setResult(RESULT_OK, resultIntent)
                    activity.finish()
                },
                options = organizations,
                optionTitle = { it.title },
                selectedItem = selected
            )
        }
    }
}

/*
 * Shows a single-choice list of organization users for the general contractor executor field and
 * returns the choice to the calling activity. The caller passes the users as a JSON array and,
 * optionally, the id of a user already chosen. Both are parsed in onCreate before the Compose
 * content is set. Picking an entry serializes that user back to JSON in the result intent and
 * closes the screen.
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity
import ru.zaltelin.cds.presentation.screen.note.SelectionScreen

class NoteSelectGeneralContractorExecutorActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        val organizationUsersJsonStr = intent.getStringExtra("organizationUsersJson")

        // -1 means no preselection. When no parsed user has this id, find yields null and the list
        // opens with nothing marked.
        val preSelectedUserId = intent.getIntExtra("selectedOrganizationUserId", -1)

        val organizationUsers: List<OrganizationUserEntity> =
            Gson().fromJson(organizationUsersJsonStr, object : TypeToken<List<OrganizationUserEntity>>() {}.type)

        val preSelectedUser = organizationUsers.find { it.id == preSelectedUserId }

        setContent {
            val onSelect = remember(this@NoteSelectGeneralContractorExecutorActivity) {
                { organizationUser: OrganizationUserEntity? ->
                    val resultIntent = Intent()
                    // A null selection still finishes with RESULT_OK, but without the
                    // selectedOption extra, so the caller can tell that case only by the missing
                    // extra.
                    organizationUser?.let { resultIntent.putExtra("selectedOption", Gson().toJson(it)) }
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }
            val getItemName = remember { { organizationUser: OrganizationUserEntity -> organizationUser.fullname } }
            SelectionScreen(
                screenTitle = "Исполнитель ГП",
                onOptionSelected = onSelect,
                options = organizationUsers,
                optionTitle = getItemName,
                selectedItem = preSelectedUser
            )
        }
    }
}

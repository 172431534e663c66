/*
 * Opens the legacy View screens directly from intents built by hand, the way their callers build
 * them, and checks that data from a StubServer appears. Before each test a user is stored for this
 * test's server url. Unlike a device, start here never pauses the activity below, so earlier
 * screens stay resumed and can still be driven; next follows whatever intent the last screen
 * started. The last test sends entities through a Parcel with Parceler and reads their fields
 * back.
 */
package ru.zaltelin.cds.legacy

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import io.realm.RealmList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.NoteActivity
import ru.zaltelin.cds.activities.ProjectActivity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteExtraMark
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.entities.structure.StructureParticipant
import ru.zaltelin.cds.entities.structure.StructureParticipantOrganization
import ru.zaltelin.cds.entities.structure.StructureParticipantOrganizationUser
import ru.zaltelin.cds.entities.structure.StructureParticipantRole
import ru.zaltelin.cds.fragments.project.UsersFragment
import ru.zaltelin.cds.repositories.realm.RealmRepository
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer

/** The legacy View screens, each opened from the intent its caller builds, showing the server stand-in's data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LegacyScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = StubServer.start(0, null)
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set before each test and sent, wrapped, as the user extra of the intents.
     */
    private lateinit var user: UserEntity
    private val open = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        // The url carries the port this test's server got, so the stored user points at it.
        user = AppRun.storedUser(context, "http://127.0.0.1:${server.address.port}/api/")
    }

    @After
    fun stop() {
        // The top activity is destroyed first; there is no runCatching here, so a failing
        // lifecycle call fails the test.
        open.reversed().forEach { it.pause().stop().destroy() }
        server.stop(0)
        AppRun.newProcess()
    }

    private fun <A : Activity> start(cls: Class<A>, intent: Intent, vararg shown: String): A {
        // setClass replaces any component in the intent, so next can pass a started intent on
        // unchanged and still build the named class.
        val controller = Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup()
        open += controller
        shown.forEach { see(controller.get(), it) }
        return controller.get()
    }

    private fun tab(activity: Activity, index: Int) {
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        AppRun.waitFor("tab $index") { true }
    }

    /** ProjectsFragment's intent for project 1, the tree drawn from the server. */
    private fun project(): ProjectActivity = start(ProjectActivity::class.java,
        Intent().putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)), "Жилой дом на Лесной", "Секция 1")

    @Test
    fun projectShowsTreeBreadcrumbsDocumentsNotesAndUsers() {
        val project = project()
        see(project, "Секция 2")
        click(view(project, "Секция 1"))
        // The section screen is built from the intent that the click on the project's row started.
        val section = start(ProjectActivity::class.java, AppRun.nextStarted(project), "Этаж 1")
        click(view(section, "Этаж 1"))
        // No text is awaited here; the see calls below wait for the breadcrumbs.
        val floor = start(ProjectActivity::class.java, AppRun.nextStarted(section))
        see(floor, "Жилой дом на Лесной") // the breadcrumbs of the levels above
        see(floor, "Секция 1")
        tab(floor, 1)
        compose.waitUntil(20_000) { compose.onAllNodesWithText("План 1 этажа").fetchSemanticsNodes().isNotEmpty() }
        // The project screen stays resumed under the others, so its tabs can still be switched.
        tab(project, 2)
        see(project, "Трещина в стяжке пола")
        see(project, "Не закреплены перила лестницы")
        tab(project, 4)
        see(project, "ООО «Генподряд»")
    }

    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity, vararg shown: String): Activity {
        // The target class is read from the started intent, so a screen reached by a click opens
        // without the test naming it.
        val intent = AppRun.nextStarted(from)
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent, *shown)
    }

    private fun note(): NoteActivity {
        project()
        // The project screen is opened first, and then note 1 is read from RealmRepository.
        val note = RealmRepository().getNoteById(1)
        // FavoritesFragment's intent
        val activity = start(NoteActivity::class.java, Intent().putExtra("note", Parcels.wrap(StructureNote::class.java, note))
            .putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)))
        // Waits on the title view's own text so the check cannot match the same words elsewhere on
        // the screen.
        AppRun.waitFor("the note's title") { activity.findViewById<TextView>(R.id.title).text.toString().takeIf { it == "Трещина в стяжке пола" } }
        return activity
    }

    @Test
    fun noteShowsTitleAndState() {
        val spinner = note().findViewById<Spinner>(R.id.states)
        assertEquals(0, spinner.selectedItemPosition) // "open"
        assertNotNull(find(spinner.selectedView, "Открыто"))
    }

    @Test
    fun noteCommentsAndHistory() {
        val activity = note()
        // Each button starts another screen. next opens it and waits for the comment or history
        // entry from the server.
        activity.findViewById<View>(R.id.btnShowComments).performClick()
        next(activity, "Принято, устраним до конца недели")
        activity.findViewById<View>(R.id.btnShowHistory).performClick()
        next(activity, "Замечание создано")
    }

    @Test
    fun noteFiltersFromTheNotesTab() {
        val project = project()
        tab(project, 2)
        click(project.findViewById(R.id.filterButton))
        val filters = next(project, "Организация автора")
        click(view(filters, "Организация автора"))
        // The organizations load into a dialog; getLatestDialog may be null until it opens.
        AppRun.waitFor("the server's organizations") { find(ShadowDialog.getLatestDialog()?.window?.decorView, "ООО «Заказчик»") }
    }

    @Test
    fun createTaskFromTheTasksTab() {
        val project = project()
        tab(project, 3)
        click(project.findViewById(R.id.add_task))
        // The create screen must show its title, the project's name and a person loaded from the
        // server.
        next(project, "Создать задачу", "Жилой дом на Лесной", "Петров Иван Сергеевич")
    }

    @Test
    fun organizationsFromTheUsersTab() {
        val project = project()
        tab(project, 4)
        see(project, "ООО «Заказчик»")
        val users = (project as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<UsersFragment>().first()
        // Called directly on the fragment with organization id 1 and role customer, after which
        // the started intent is followed.
        users.startOrganizationsActivity(arrayListOf(1), "customer")
        next(project, "ООО «Генподряд»")
    }

    /** A note's file and mark, a figure removal and a participant come back whole from a Parcel, as an intent extra does. */
    @Test
    fun parcelledEntitiesKeepTheirFields() {
        // Writes the Parceler wrapper to a Parcel and rewinds to position 0. It then reads the
        // wrapper back through its class's static CREATOR, found by reflection, as the system does
        // for an intent extra. The parcel is recycled after unwrapping.
        fun <T> trip(entity: T): T {
            val parcel = Parcel.obtain()
            val wrapped = Parcels.wrap(entity)
            wrapped.writeToParcel(parcel, 0)
            // Without the rewind, createFromParcel would read from the end of the written data.
            parcel.setDataPosition(0)
            val creator = wrapped.javaClass.getField("CREATOR").get(null) as Parcelable.Creator<*>
            return Parcels.unwrap<T>(creator.createFromParcel(parcel) as Parcelable).also { parcel.recycle() }
        }
        val file = trip(StructureNoteFile(4, null, null, "Фото трещины", null, "crack.jpg", "n1", true))
        assertEquals("crack.jpg", file.`realmGet$filename`())
        val mark = trip(StructureNoteExtraMark(0.25f, 0.75f, "m1").apply { id = 7 })
        // The id is set after construction, so this also checks that fields outside the
        // constructor survive the trip.
        assertEquals(listOf(7, 0.25f, 0.75f, "m1"), listOf(mark.id, mark.pX, mark.pY, mark.uuid))
        val removal = trip(PdfFigureRemoveApiEntity().apply { uuids = RealmList<String>().apply { add("f1"); add("f2") } })
        assertEquals(listOf("f1", "f2"), removal.uuids)
        val participant = trip(StructureParticipant().apply {
            role = StructureParticipantRole().apply { title = "Генподрядчик"; name = "general"; type = 2; description = "Ведёт работы" }
            organizations = RealmList<StructureParticipantOrganization>().apply { add(StructureParticipantOrganization().apply {
                id = 3; title = "ООО «Генподряд»"; editable = true
                users = RealmList<StructureParticipantOrganizationUser>().apply { add(StructureParticipantOrganizationUser(5, "Петров Иван Сергеевич", "Секция 1", "active", null, true)) }
            }) }
            editable = true
        })
        // participant.editable is compared in the same list as the role's fields.
        assertEquals(listOf("Генподрядчик", "general", 2, "Ведёт работы", true), participant.role.run { listOf(title, name, type, description, participant.editable) })
        val organization = participant.organizations.single()
        val orgUser = organization.users.single()
        assertEquals(listOf(3, "ООО «Генподряд»", true, 5, "Петров Иван Сергеевич", "Секция 1", "active", true),
            listOf(organization.id, organization.title, organization.editable, orgUser.id, orgUser.fullname, orgUser.sector, orgUser.status, orgUser.editable))
    }
}

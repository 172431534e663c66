/*
 * Opens the legacy file and document activities straight from intents built like those of their
 * callers in the app. Each test works against a fresh StubServer, with a user stored by
 * AppRun.storedUser before it runs. It checks that the server's files, documents and photos
 * appear. start forces each intent onto the wanted class with setClass and records the controller,
 * so stop can destroy them newest first before stopping the server. next takes the following
 * started intent, from the activity or else from the application, and opens it the same way.
 */
package ru.zaltelin.cds.legacy

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.AttachmentsActivity
import ru.zaltelin.cds.activities.FilesActivity
import ru.zaltelin.cds.activities.ImagesPreviewActivity
import ru.zaltelin.cds.activities.NoteActivity
import ru.zaltelin.cds.activities.PdfComposeActivity
import ru.zaltelin.cds.activities.ProjectActivity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.repositories.realm.RealmRepository
import ru.zaltelin.cds.services.ProjectService
import ru.zaltelin.cds.services.ProjectStructureService
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer
import ru.zaltelin.cds.utils.documents.DocumentItemClick

/** The legacy file and document screens, each opened from the intent its caller builds, showing the server's files. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LegacyFilesTest {
    private val server = StubServer.start(0, null)
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var user: UserEntity
    private val open = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        // The user is stored before each test with the address of this test's server.
        user = AppRun.storedUser(context, "http://127.0.0.1:${server.address.port}/api/")
    }

    @After
    fun stop() {
        open.reversed().forEach { it.pause().stop().destroy() }
        server.stop(0)
        AppRun.newProcess()
    }

    private fun <A : Activity> start(cls: Class<A>, intent: Intent, vararg shown: String): A {
        // setClass overrides whatever component the intent had, so hand-built intents with none
        // still start cls.
        val controller = Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup()
        open += controller
        shown.forEach { see(controller.get(), it) }
        return controller.get()
    }

    /** The next activity started from [from] (or, by adapters holding the application context, from the application). */
    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity, vararg shown: String): Activity {
        val intent = AppRun.waitFor("an activity started from ${from.javaClass.simpleName}") {
            // The activity's own start list is read first, then the application's, where adapters
            // holding the application context launch from.
            shadowOf(from).nextStartedActivity ?: shadowOf(context).nextStartedActivity
        }
        // Intent(intent) copies the intent, so setClass in start does not change the one the app
        // recorded.
        return start(Class.forName(intent.component!!.className) as Class<Activity>, Intent(intent), *shown)
    }

    /** PhotoActivity shows the picture it downloaded from the server. */
    private fun showsPhoto(photo: Activity) = AppRun.waitFor("the server's photo") { photo.findViewById<ImageView>(R.id.photo).drawable }

    /** StructureFragment's intent for the floor (structure 3), which holds the plan, the folder and note 1 with its photo. */
    private fun floor(): ProjectActivity = start(ProjectActivity::class.java, Intent().putExtra("projectId", 1).putExtra("isChild", true)
        .putExtra("structureId", 3).putExtra("rootStructureId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)), "Этаж 1")

    /** ProjectsFragment's intent for the project (which stores the project's documents), then the floor. */
    private fun note(): NoteActivity {
        // Opening the project first lets it store the project's documents, which the pin test
        // lists later.
        start(ProjectActivity::class.java, Intent().putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)), "Жилой дом на Лесной")
        floor()
        // Note 1 is read from Realm only after the floor screen has loaded it.
        val note = RealmRepository().getNoteById(1)
        val activity = start(NoteActivity::class.java, Intent().putExtra("note", Parcels.wrap(StructureNote::class.java, note))
            .putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)))
        // The title field fills in after the activity starts, so it is polled.
        AppRun.waitFor("the note's title") { activity.findViewById<TextView>(R.id.title).text.toString().takeIf { it == "Трещина в стяжке пола" } }
        return activity
    }

    @Test
    fun noteFilesOpenThePhoto() {
        val note = note()
        click(note.findViewById(R.id.btnShowFiles))
        // The files list of note 1 must show its seeded photo.
        val files = next(note, "photo.jpg")
        click(view(files, "photo.jpg"))
        showsPhoto(next(files))
        // ImagesPreviewActivity (no caller in the app) takes the same note
        val preview = start(ImagesPreviewActivity::class.java, Intent().putExtra("note", Parcels.wrap(StructureNote::class.java, RealmRepository().getNoteById(1))))
        // The preview is given the same Realm note and must show the same server photo.
        showsPhoto(preview)
    }

    @Test
    fun pinNoteListsTheProjectDocuments() {
        val note = note()
        // The pin menu item opens the project documents list that note() stored.
        shadowOf(note).clickMenuItem(R.id.action_pin)
        val documents = next(note, "План 1 этажа")
        click(view(documents, "План 1 этажа"))
        // The PDF screen is not built; only its class and documentTitle extra are checked.
        val pdf = shadowOf(documents).nextStartedActivity ?: shadowOf(context).nextStartedActivity
        assertEquals(PdfComposeActivity::class.java.name, pdf.component!!.className)
        assertEquals("План 1 этажа", pdf.getStringExtra("documentTitle"))
    }

    @Test
    fun filesAttachmentsAndFolderOfTheFloor() {
        val floor = floor()
        // DocumentsFragment's intents
        start(FilesActivity::class.java, Intent().putExtra("projectId", 1), "План 1 этажа", "Акт освидетельствования скрытых работ")
        start(AttachmentsActivity::class.java, Intent().putExtra("projectId", 1), "Этаж 1", "photo.jpg")
        // a folder as FavoritesFragment opens it
        val root = ProjectStructureService().getStructure(1)
        // Structure 3 is found in the stored project tree, and the folder is picked from its
        // documents by title through the Realm accessors.
        val folder = ProjectService().findByStructureId(root, 3).`realmGet$documents`().first { it.`realmGet$title`() == "Исполнительная документация" }
        // DocumentItemClick is configured with project 1, structure 3 and the user, then its click
        // starts the folder screen from floor.
        DocumentItemClick(floor.application as MainApplication, floor, folder).setProjectId(1).setStructureId(3).setUser(user).click()
        next(floor, "Исполнительная документация", "Акт освидетельствования скрытых работ")
    }

    @Test
    fun taskFilesOpenThePhoto() {
        val project = start(ProjectActivity::class.java, Intent().putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)), "Жилой дом на Лесной")
        // Tab index 3 of the project screen is the one listing the task "Общестроительные работы".
        project.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        click(view(project, "Общестроительные работы"))
        val task = next(project, "Общестроительные работы")
        // showAllFiles on the task screen opens the task's files list, whose photo is then opened
        // like a note's.
        click(task.findViewById(R.id.showAllFiles))
        val files = next(task, "photo.jpg")
        click(view(files, "photo.jpg"))
        showsPhoto(next(files))
    }
}

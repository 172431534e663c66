/*
 * Each test signs in through the app's own corporate use cases against a StubServer. It then opens
 * NoteComposeActivity with an intent the app builds from a tap in the project's notes tab, or with
 * one built the way a plan pin builds it. It drives the Compose editor and reads the note back
 * from the server over HTTP. signIn must come first, because it stores the token that get() sends.
 * Screens started through start() are kept in open, and close() destroys them before the editor
 * starts. phone() prepares the zone and network before any screen opens, and stop() undoes this
 * after every test.
 */
package ru.zaltelin.cds.note

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.NoteComposeActivity
import ru.zaltelin.cds.activities.ProjectActivity
import ru.zaltelin.cds.domain.usecase.auth.AuthData
import ru.zaltelin.cds.domain.usecase.auth.LoginCorporateUseCase
import ru.zaltelin.cds.domain.usecase.auth.PostAuthenticationUseCase
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.structure.StructureNoteFactory
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle
import java.util.Locale
import java.util.TimeZone

/**
 * The Compose note editor, opened as the notes list (NotesFragment) and the PDF plan (PdfEffectCollector)
 * open it, signed in as the sign-in screen's corporate mode signs in, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NoteEditTest {
    /**
     * An empty rule launches nothing itself; it finds the Compose content of whatever activity
     * start() brings up.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Every URL takes its port from server.address.port, so no port number is fixed anywhere in
     * the tests.
     */
    private val server = StubServer.start(0, null)
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Controllers in start order; close() and stop() tear them down newest first.
     */
    private val open = mutableListOf<ActivityController<*>>()
    /**
     * Set by signIn; calling get() before it throws UninitializedPropertyAccessException.
     */
    private lateinit var token: String
    /**
     * Read when the instance is built, before phone() changes the default, so stop() can put the
     * original back.
     */
    private val zone = TimeZone.getDefault()
    /**
     * A getter, so the shadow is looked up again on each use; the photo-refusal test uses it to
     * switch the default network off.
     */
    private val connectivity get() = shadowOf(context.getSystemService(ConnectivityManager::class.java))

    /** The phone is in Moscow, as the server's dates are, and its network reaches the internet. */
    @Before
    fun phone() {
        // The dates checked as text later, such as "01.07.2025" and "20.06.2025", are formatted in
        // the default zone, so it is set before any screen opens.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))
        val cm = context.getSystemService(ConnectivityManager::class.java)
        connectivity.setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    @After
    fun stop() {
        // Runs after every test, failed or not, so the next test starts with the default zone, no
        // open screens and a stopped server.
        TimeZone.setDefault(zone)
        close()
        server.stop(0)
        AppRun.newProcess()
    }

    /** Signs in as the sign-in screen's corporate mode does: LoginCorporateUseCase, then PostAuthenticationUseCase. */
    private fun signIn(email: String): UserEntity {
        val koin = GlobalContext.get()
        // The use case suspends, hence runBlocking; getOrThrow makes a failed sign-in fail the
        // test here instead of at a later screen.
        val user = runBlocking { koin.get<LoginCorporateUseCase>()(email, "secret", "http://127.0.0.1:${server.address.port}/api/") }.getOrThrow()
        token = user.accessToken
        // Passes the same user and token again, with the corporate flag set as in AuthData.
        runBlocking { koin.get<PostAuthenticationUseCase>()(AuthData.UserAuth(user = user, token = token, isCorparate = true)) }.getOrThrow()
        return user
    }

    /**
     * setClass replaces any component already in the intent, so an intent captured from another
     * screen opens in cls; setup() takes the activity through create, start and resume.
     */
    private fun <A : Activity> start(cls: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup().also { open += it }.get()

    /**
     * Depth-first search that returns the first TextView whose whole text equals text. Unlike the
     * shared find, it does not check isShown, so hidden views match too.
     */
    private fun find(v: View?, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * With substring = true, any node whose text contains text counts. The wait throws after 20
     * seconds.
     */
    private fun waitText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Project 1 opened as the projects list opens it: its tree goes to the local store. */
    private fun project(user: UserEntity): ProjectActivity = start(ProjectActivity::class.java,
        Intent().putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user))).also { project ->
        AppRun.waitFor<String>("the project") { AppRun.texts(project).find { it == "Секция 1" } }
    }

    /** Closes the screens opened so far, so that only the note editor's compose content is on screen. */
    private fun close() {
        // Destroying in reverse start order lets the editor, started last, go before the screens
        // it came from.
        open.reversed().forEach { it.pause().stop().destroy() }
        open.clear()
    }

    /** The project's notes tab, then a tap on the note: NotesFragment's intent. */
    private fun openFromNotesList(user: UserEntity, title: String): NoteComposeActivity {
        val project = project(user)
        // Tab 2 is the notes tab; the !! fails the test if the layout has fewer than three tabs.
        project.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        var v: View = AppRun.waitFor(title) { find(project.window.decorView, title) }
        // The title TextView sits inside a clickable row, so the click climbs to the nearest
        // clickable ancestor.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        val intent = AppRun.nextStarted(project)
        // Checks that the captured intent is the one the list sends to the editor, before it is
        // reused.
        assertEquals(NoteComposeActivity::class.java.name, intent.component?.className)
        close()
        return start(NoteComposeActivity::class.java, intent).also { waitText(title) }
    }

    /** A pin placed on plan 1 (structure 3): PdfEffectCollector's intent for NavigateToNoteCreation. */
    private fun openNewOnPlan(user: UserEntity): NoteComposeActivity {
        // The project is opened only so that its tree is stored; the screen is closed right away.
        project(user)
        close()
        // Point (0.5, 0.6) on document 1 of structure 3; newNoteOnAPlanIsStored later expects
        // document_id 1, structure_id 3 and pX 0.5 back from the server.
        val note = StructureNoteFactory.createFromDocument(0.5f, 0.6f, 1, 3, user, context)
        val intent = Intent().putExtra("note", Parcels.wrap(StructureNote::class.java, note)).putExtra("projectId", 1)
            .putExtra("structureId", 1 as Serializable?).putExtra("hasNoteReplacedDocument", false)
            .putExtra("hasExecutorsFromDocument", note.executorOrganization != null).putExtra("hasNoteReplacedPoints", false)
            .putExtra("structureId", note.structure_id).putExtra("user", Parcels.wrap(UserEntity::class.java, user))
        // The editor's header for a note with no title yet marks the screen as ready.
        return start(NoteComposeActivity::class.java, intent).also { waitText("Новое замечание") }
    }

    /** The text field holding [text]. */
    private fun field(text: String) = compose.onNode(hasText(text) and SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))

    /** The permissions are in once the comment block shows (comment.add). */
    private fun waitEditor() = waitText("ОТПРАВИТЬ")

    private fun get(path: String): JsonObject {
        // A non-2xx answer makes inputStream throw, which fails the calling test or wait.
        val c = URL("http://127.0.0.1:${server.address.port}/api/$path").openConnection() as HttpURLConnection
        c.setRequestProperty("Access-Token", token)
        // Only the "data" object of the answer is returned; callers read note fields from it.
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.getAsJsonObject("data")
    }

    /** The server's next read of a note. */
    private fun serverNote(id: Int): JsonObject = get("project/1/project-structure/3/note/$id")

    /** The notes of the project's tree as the server reads them. */
    private fun serverNotes(): List<JsonObject> =
        get("project-detail/1/v3").getAsJsonObject("structure").getAsJsonArray("notes").map { it.asJsonObject }

    /**
     * Returns null both for a missing key and for a JSON null, so callers compare with a string
     * without checking either case.
     */
    private fun str(o: JsonObject, k: String) = o.get(k)?.takeIf { !it.isJsonNull }?.asString

    /** The camera button: the second of the two add buttons that follow the "Приложения" header. */
    private fun cameraButton(): SemanticsMatcher {
        compose.onNodeWithText("Приложения").performScrollTo()
        val header = compose.onNodeWithText("Приложения").fetchSemanticsNode()
        val siblings = header.parent!!.children
        // The node two places after the header among its siblings: if the header is child 4, the
        // camera button is child 6. The !! fails if the header has no parent.
        val id = siblings[siblings.indexOfFirst { it.id == header.id } + 2].id
        // Matched by semantics id, which holds only while that node stays in the tree.
        return SemanticsMatcher("camera button") { it.id == id }
    }

    /** Takes a photo: the camera app writes a grey JPEG to the requested output and answers OK. */
    private fun takePhoto(activity: Activity) {
        compose.onNode(cameraButton()).performScrollTo().performClick()
        val request = AppRun.waitFor("the camera intent") { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The editor passes the file to write through EXTRA_OUTPUT; the !! fails if it is missing.
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        context.contentResolver.openOutputStream(output)!!.use {
            // A 64×48 grey bitmap saved as JPEG at quality 90, written where the editor expects
            // the photo.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result carries an empty intent, because the picture is read from the output Uri and
        // not from the result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
    }

    /** Picks [day].[month].[year] in the deadline dialog, typed in the date picker's input mode. */
    private fun pickDeadline(shown: String, day: Int, month: Int, year: Int) {
        compose.onNodeWithText(shown).performScrollTo().performClick()
        // Switches the date picker to text input; the button is found by a content description
        // containing "input", in any case.
        compose.onNode(hasContentDescription("input", substring = true, ignoreCase = true) and hasClickAction()).performClick()
        val pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null, IsoChronology.INSTANCE, Locale.getDefault())
        // Keeps the order of d, M and y in the locale's short pattern and writes the date as
        // digits only. "dd.MM.y" gives "31122027", and "M/d/yy" gives "12312027". The year is
        // always written in full.
        val digits = pattern.filter { it in "dMy" }.toList().distinct().joinToString("") {
            when (it) { 'd' -> "%02d".format(day); 'M' -> "%02d".format(month); else -> "$year" }
        }
        // Only the text field inside the dialog is replaced, so the editor's own fields stay
        // untouched.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(digits)
        compose.onNodeWithText("ОК").performClick()
    }

    @Test
    fun noteFromTheListShowsItsDataAndStoresEdits() {
        val activity = openFromNotesList(signIn("user@example.com"), "Трещина в стяжке пола")
        waitText("Трещина длиной около 1 м у оси 3")
        // The deadline, executor and description come from the server's note 1, so seeing them
        // shows the note was loaded.
        waitText("01.07.2025")
        waitText("Смирнов Сергей Андреевич")
        // Editing waits until the permissions are loaded; only then are the fields editable.
        waitEditor()
        field("Трещина в стяжке пола").performScrollTo().performTextReplacement("Трещина в стяжке у оси 3")
        field("Трещина длиной около 1 м у оси 3").performScrollTo().performTextReplacement("Длина 1,2 м")
        compose.onNodeWithText("Выполнено").performScrollTo().performClick()
        pickDeadline("01.07.2025", 31, 12, 2027)
        waitText("31.12.2027")
        activity.onBackPressedDispatcher.onBackPressed()
        // Back finishes the editor at once; the server check below is what shows the edits were
        // sent.
        assertTrue(activity.isFinishing)
        // Polled because the upload runs in the background; description and state are both
        // required before the title is checked.
        val note = AppRun.waitFor("the edits on the server") {
            serverNote(1).takeIf { str(it, "description") == "Длина 1,2 м" && str(it, "state") == "inwork" }
        }
        assertEquals("Трещина в стяжке у оси 3", str(note, "title"))
        // Only the date part is compared; the message shows the value the server actually
        // returned.
        assertTrue(str(note, "date_deadline")!!, str(note, "date_deadline")!!.startsWith("2027-12-31"))
    }

    @Test
    fun newNoteOnAPlanIsStored() {
        val activity = openNewOnPlan(signIn("user@example.com"))
        waitEditor()
        // The first editable field on a new note is its title.
        compose.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextReplacement("Скол плитки у входа")
        activity.onBackPressedDispatcher.onBackPressed()
        // A new note's id is not known, so it is found among all of the project's notes by its
        // title.
        val note = AppRun.waitFor("the new note on the server") { serverNotes().find { str(it, "title") == "Скол плитки у входа" } }
        assertEquals(1, note.get("document_id").asInt)
        assertEquals(3, note.get("structure_id").asInt)
        assertEquals(0.5f, note.get("pX").asFloat)
    }

    @Test
    fun commentAndPhotoShowInTheNoteAndOnTheServer() {
        val activity = openFromNotesList(signIn("user@example.com"), "Трещина в стяжке пола")
        waitEditor()
        // The last editable field is the comment input above the send button.
        compose.onAllNodes(hasSetTextAction()).onLast().performScrollTo().performTextInput("Стяжку вскрыли, ждём ремонта")
        compose.onNodeWithText("ОТПРАВИТЬ").performScrollTo().performClick()
        waitText("Стяжку вскрыли, ждём ремонта")
        assertTrue(serverNote(1).getAsJsonArray("noteComments").any { str(it.asJsonObject, "content") == "Стяжку вскрыли, ждём ремонта" })

        takePhoto(activity)
        // Waits until note 1 has at least one file and takes the first, whose title must then show
        // in the editor.
        val file = AppRun.waitFor("the photo on the server") { serverNote(1).getAsJsonArray("noteFiles").firstOrNull()?.asJsonObject }
        waitText(str(file, "title")!!)
    }

    @Test
    fun withoutNoteEditTheFieldsAreReadOnly() {
        // Signed in as a user whose role on this note lacks edit rights, per the test's name.
        openFromNotesList(signIn("sub@example.com"), "Нет огнезащиты кабельной трассы")
        waitEditor()
        field("Нет огнезащиты кабельной трассы").assertIsNotEnabled()
        field("Кабельная трасса в коридоре без огнезащитного покрытия").assertIsNotEnabled()
        // the deadline opens no picker
        compose.onNodeWithText("20.06.2025").performScrollTo().performClick()
        // The click on the date is made, and no dialog node must exist afterwards.
        assertTrue(compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aPhotoOnANewNoteWithAnEmptyTitleIsRefused() {
        val user = signIn("user@example.com")
        // offline the new note has no server id yet, so the attachment first needs it saved with a title
        connectivity.setDefaultNetworkActive(false)
        val activity = openNewOnPlan(user)
        waitEditor()
        // A lambda, so each call fetches the server's notes again and counts the files of all of
        // them.
        val files = { serverNotes().sumOf { it.getAsJsonArray("noteFiles").size() } }
        val before = files()
        takePhoto(activity)
        // The toast asking for the note's title is how the editor refuses the photo.
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Заполните название замечания" } }
        // The file count across all notes must stay unchanged, so nothing was uploaded.
        assertEquals(before, files())
    }
}

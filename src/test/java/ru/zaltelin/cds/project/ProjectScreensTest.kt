package ru.zaltelin.cds.project

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.performScrollTo
import com.google.android.filament.Engine
import io.github.sceneview.ModelLoader
import ru.zaltelin.cds.presentation.screen.pdfview.PdfEvent
import ru.zaltelin.cds.presentation.screen.pdfview.PdfViewModel
import ru.zaltelin.cds.presentation.screen.pdfview.components.entityWorldCorners
import ru.zaltelin.cds.presentation.screen.pdfview.helpers.AlignmentTransformer
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import ru.zaltelin.cds.activities.NoteActivity
import ru.zaltelin.cds.activities.note.NoteSelectionPrintableFormActivity
import ru.zaltelin.cds.activities.note.NtdActivity
import com.google.gson.JsonParser
import ru.zaltelin.cds.activities.note.DictionaryActivity
import ru.zaltelin.cds.activities.note.NoteSelectGeneralContractorActivity
import ru.zaltelin.cds.activities.note.NoteSelectGeneralContractorExecutorActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.onFirst
import ru.zaltelin.cds.activities.FilesComposeActivity
import ru.zaltelin.cds.activities.AttachmentsComposeActivity
import ru.zaltelin.cds.activities.PhotoActivity
import androidx.compose.ui.test.SemanticsMatcher
import ru.zaltelin.cds.activities.NoteComposeActivity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.repositories.realm.RealmRepository
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.ProjectActivity
import ru.zaltelin.cds.activities.SplashActivity
import ru.zaltelin.cds.activities.PdfComposeActivity
import com.github.barteksc.pdfviewer.PDFView
import ru.zaltelin.cds.components.ComposePdfDrawView
import android.view.MotionEvent
import android.os.SystemClock
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.SemanticsNodeInteraction
import kotlin.concurrent.thread
import ru.zaltelin.cds.db.DatabaseClient
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import androidx.test.espresso.IdlingPolicies
import androidx.test.platform.app.InstrumentationRegistry

/** The Compose screens of a project, each opened from the place the app opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
// a larger screen (w411dp-h891dp-xxhdpi) makes Robolectric lay out a dialog with a focused text field over and over
@Config(qualifiers = "w320dp-h470dp-mdpi")
class ProjectScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = StubServer.start(0, null)
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var user: UserEntity
    private val open = mutableListOf<ActivityController<*>>()

    /** The user stored as the corporate sign-in stores it. */
    @Before
    fun signIn() {
        // taps put the windows in touch mode, as on a phone
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        IdlingPolicies.setMasterPolicyTimeout(20, TimeUnit.SECONDS)
        // the phone is online: its network has internet access
        val cm = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        user = AppRun.storedUser(context, "http://127.0.0.1:${server.address.port}/api/")
    }

    @After
    fun stop() {
        open.reversed().forEach { it.pause().stop().destroy() }
        server.stop(0)
        AppRun.newProcess()
    }

    /** The server's answer to a GET, read with the signed-in user's token. */
    private fun serverGet(path: String): String {
        val c = URL("http://127.0.0.1:${server.address.port}/api/$path").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer " + user.`realmGet$accessToken`())
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    private fun <A : Activity> start(cls: Class<A>, intent: Intent): A {
        val controller = Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup()
        open += controller
        return controller.get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity): Activity {
        val intent = AppRun.nextStarted(from)
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    private fun find(v: View?, text: String): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    private fun click(activity: Activity, text: String) {
        var c: View = AppRun.waitFor(text) { find(activity.window.decorView, text) }
        while (!c.isClickable && c.parent is View) c = c.parent as View
        c.performClick()
    }

    private fun waitText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun gone(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * The launcher with the stored user: it opens the main screen, whose projects list also stores the work
     * categories and the NTD tree; then the project is opened from that list.
     */
    private fun project(): ProjectActivity {
        val splash = start(SplashActivity::class.java, Intent())
        val main = next(splash)
        click(main, "Жилой дом на Лесной")
        val db = DatabaseClient.getInstance(context).appDatabase
        AppRun.waitFor("the work categories and the NTD stored") {
            var stored = false
            thread { stored = db.dictionaryDao().get().blockingGet().isNotEmpty() && runCatching { db.ntdDao().get().blockingGet() }.isSuccess }.join()
            stored.takeIf { it }
        }
        val intent = AppRun.waitFor("the project screen") { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ProjectActivity::class.java.name } }
        val project = start(ProjectActivity::class.java, intent)
        AppRun.waitFor("the structure tree") { AppRun.texts(project).find { it == "Секция 1" } }
        return project
    }

    /** The project's structure tree down to "Этаж 1", on the given tab. */
    private fun floor(tab: Int): ProjectActivity {
        val project = project()
        click(project, "Секция 1")
        val section = next(project)
        click(section, "Этаж 1")
        val floor = next(section) as ProjectActivity
        AppRun.waitFor("the tabs") { floor.findViewById<TabLayout>(R.id.tabs)?.getTabAt(tab) }.select()
        return floor
    }

    /** The floor's plan, opened from its documents tab. */
    private fun plan(): PdfComposeActivity {
        val floor = floor(1)
        waitText("План 1 этажа")
        compose.onNodeWithText("План 1 этажа").performClick()
        return next(floor) as PdfComposeActivity
    }

    @Test
    fun documentsShowTheServersDocumentsAndAFolderIsCreatedAndDeleted() {
        val floor = floor(1)
        waitText("План 1 этажа")
        waitText("Исполнительная документация")
        compose.onNodeWithContentDescription("Добавить").performClick()
        compose.onNodeWithText("Создать папку").performClick()
        compose.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("Акты скрытых работ")) }
        compose.onNodeWithText("Создать").performClick()
        waitText("Акты скрытых работ")
        assertTrue(serverGet("project-detail/1/v3").contains("Акты скрытых работ"))

        // the delete button of the new folder's row
        // the new folder's row comes first; its delete button asks first
        compose.onAllNodesWithContentDescription("Удалить")[0].performClick()
        waitText("Удалить «Акты скрытых работ»?")
        compose.onNodeWithText("Удалить").performClick()
        gone("Акты скрытых работ")
        AppRun.waitFor("the folder gone from the server") { serverGet("project-detail/1/v3").takeIf { !it.contains("Акты скрытых работ") } }

        // the header's buttons: all files of the structure (the plan's file listed a second time) and the notes' attachments
        compose.onNodeWithText("Документы").performClick()
        assertEquals(FilesComposeActivity::class.java, next(floor).javaClass)
        compose.waitUntil(20_000) { compose.onAllNodesWithText("План 1 этажа", substring = true).fetchSemanticsNodes().size > 1 }
        compose.onAllNodesWithText("Файлы").onFirst().performClick()
        val attachments = next(floor)
        assertEquals(AttachmentsComposeActivity::class.java, attachments.javaClass)
        // a tap on note 1's photo previews it in the app's photo screen, not in an outside viewer
        waitText("photo.jpg")
        compose.onNodeWithText("photo.jpg").performClick()
        // (the screen's permission request, started when it opened, is passed over)
        val opened = settled("the photo screen") { shadowOf(attachments).nextStartedActivity?.takeIf { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" } }
        assertEquals(PhotoActivity::class.java.name, opened.component?.className)
    }

    @Test
    fun aFolderOpensInItsOwnScreen() {
        val floor = floor(1)
        waitText("Исполнительная документация")
        compose.onNodeWithText("Исполнительная документация").performClick()
        next(floor)
        waitText("Акт освидетельствования скрытых работ")
    }

    private fun <V : View> viewOf(activity: Activity, cls: Class<V>): V {
        fun walk(v: View): V? = if (cls.isInstance(v)) cls.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return AppRun.waitFor(cls.simpleName) { walk(activity.window.decorView)?.takeIf { it.width > 0 } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real width, as the pin card's buttons do on a phone
    fun planShowsItsPinsStoresFiguresAndAPinOpensANewNote() {
        val plan = plan()
        val pdf = viewOf(plan, PDFView::class.java)
        tools() // shown once the plan is loaded
        // note 1's pin, at 0.35 % / 0.42 % of the page; a tap is taken once the double-tap time has passed
        var tries = 0
        AppRun.waitFor("the note's dialog") {
            if (tries++ % 10 == 0) touch(pdf, pdf.getPageSize(0).width * 0.0035f, pdf.getPageSize(0).height * 0.0042f)
            compose.onAllNodesWithText("Трещина в стяжке пола").fetchSemanticsNodes().isNotEmpty().takeIf { it }
        }
        // the pin's card pages to the next note and opens it
        compose.onNodeWithContentDescription("Следующая заметка").performClick()
        waitText("Нет огнезащиты кабельной трассы")
        // the card's three buttons all show on the narrow phone
        listOf("Клонировать", "Переместить", "Открыть").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        compose.onNodeWithText("Открыть").performClick()
        val opened = settled("the note screen") { shadowOf(plan).nextStartedActivityForResult }.intent
        assertEquals(NoteComposeActivity::class.java.name, opened.component?.className)
        assertEquals(2, Parcels.unwrap<StructureNote>(opened.getParcelableExtra("note")).`realmGet$id`())
        val draw = viewOf(plan, ComposePdfDrawView::class.java)
        val (w, h) = draw.width.toFloat() to draw.height.toFloat()

        // a figure drawn with the pen is stored on the server
        tool(2)
        touch(draw, w * 0.4f, h * 0.4f, w * 0.6f, h * 0.5f)
        settled("the figure on the server") { serverGet("document/1/figure").takeIf { it.contains("uuid") } }
        // and selected with the frame tool, then deleted
        tool(0)
        touch(draw, w * 0.3f, h * 0.3f, w * 0.7f, h * 0.6f)
        waitText("Удалить")
        compose.onNodeWithText("Удалить").performClick()
        settled("the figure gone from the server") { serverGet("document/1/figure").takeIf { !it.contains("uuid") } }

        // a pin placed on the plan opens the editor with a new note on this plan at that point
        tool(3)
        touch(draw, w * 0.5f, h * 0.5f)
        val edit = settled("the note editor") { shadowOf(plan).nextStartedActivityForResult }.intent
        assertEquals(NoteComposeActivity::class.java.name, edit.component?.className)
        val pinned = Parcels.unwrap<StructureNote>(edit.getParcelableExtra("note"))
        assertEquals(1, pinned.`realmGet$document_id`())
        assertEquals(3, pinned.`realmGet$structure_id`())
        // the plan's own structure goes along beside the note's
        assertEquals(3, edit.getIntExtra("rootStructureId", 0))
        assertTrue(pinned.`realmGet$pX`() > 0f && pinned.`realmGet$pY`() > 0f)
    }

    @Test
    fun planMarksItselfFavouriteHidesPinsByLayerAndAMovedNoteIsStored() {
        val plan = plan()
        val pdf = viewOf(plan, PDFView::class.java)
        tools()
        val (pw, ph) = pdf.getPageSize(0).width to pdf.getPageSize(0).height
        // the bar's buttons after the back arrow: favourite, notes, layers
        bar(0).performClick()
        settled("the plan among the server's favourites") {
            serverData("favorites").asJsonObject["document"].asJsonObject["children"].asJsonArray.find { it.asJsonObject["id"].asInt == 1 }
        }
        // the layers sheet turns the open notes' marker off: note 1's pin takes no tap; turned on again, it opens its card
        layer(plan, "Открыто")
        touch(pdf, pw * 0.0035f, ph * 0.0042f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("Трещина в стяжке пола").fetchSemanticsNodes().isEmpty())
        layer(plan, "Открыто")
        var tries = 0
        AppRun.waitFor("the note's dialog") {
            if (tries++ % 10 == 0) touch(pdf, pw * 0.0035f, ph * 0.0042f)
            compose.onAllNodesWithText("Трещина в стяжке пола").fetchSemanticsNodes().isNotEmpty().takeIf { it }
        }
        // the card's move, then a tap elsewhere on the plan opens the editor; leaving it stores the new point
        val before = serverData("project/1/project-structure/3/note/1").asJsonObject["pX"].asFloat
        compose.onNodeWithText("Переместить").performClick()
        compose.waitForIdle()
        touch(pdf, pw * 0.3f, ph * 0.4f)
        val edit = settled("the note editor") {
            generateSequence { shadowOf(plan).nextStartedActivityForResult?.intent }.firstOrNull { it.component?.className == NoteComposeActivity::class.java.name }
        }
        assertTrue(edit.getBooleanExtra("hasNoteReplacedPoints", false))
        open.reversed().forEach { it.pause().stop().destroy() }
        open.clear()
        val editor = start(NoteComposeActivity::class.java, edit)
        waitText("ОТПРАВИТЬ")
        editor.onBackPressedDispatcher.onBackPressed()
        val moved = AppRun.waitFor("the moved point on the server") {
            serverData("project/1/project-structure/3/note/1").asJsonObject.takeIf { it["pX"].asFloat != before }
        }
        val point = Parcels.unwrap<StructureNote>(edit.getParcelableExtra("note"))
        assertEquals(point.`realmGet$pX`(), moved["pX"].asFloat, 0.01f)
        assertEquals(point.`realmGet$pY`(), moved["pY"].asFloat, 0.01f)
    }

    @Test
    fun aClonedNotesDeadlineCountsFromToday() {
        val plan = plan()
        val pdf = viewOf(plan, PDFView::class.java)
        tools()
        var tries = 0
        AppRun.waitFor("the note's dialog") {
            if (tries++ % 10 == 0) touch(pdf, pdf.getPageSize(0).width * 0.0035f, pdf.getPageSize(0).height * 0.0042f)
            compose.onAllNodesWithText("Трещина в стяжке пола").fetchSemanticsNodes().isNotEmpty().takeIf { it }
        }
        // the card's clone, then a tap on the plan places the copy and opens the editor with it
        compose.onNodeWithText("Клонировать").performClick()
        compose.waitForIdle()
        val draw = viewOf(plan, ComposePdfDrawView::class.java)
        touch(draw, draw.width * 0.5f, draw.height * 0.5f)
        val edit = settled("the note editor") { shadowOf(plan).nextStartedActivityForResult }.intent
        val copy = Parcels.unwrap<StructureNote>(edit.getParcelableExtra("note"))
        // note 1 was due 29 days after it was made (2025-06-02, 2025-07-01): the copy is due about as long after today
        val due = copy.`realmGet$date_deadline`().time - System.currentTimeMillis()
        assertTrue(due in TimeUnit.DAYS.toMillis(27)..TimeUnit.DAYS.toMillis(30))
    }

    @Test
    fun planOpensTheProjectsModelAndANoteFromTheModelIsStored() {
        val plan = plan()
        // the 3D button shows once the server lists the structure's model; it opens the sheet with the model's elements
        waitText("3D")
        compose.onNodeWithText("3D").performClick()
        waitText("Фрагмент модели")
        val viewModel = PdfComposeActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(plan) as PdfViewModel
        val state = AppRun.waitFor("the plan's alignment") { viewModel.uiState.value.takeIf { it.alignment != null } }
        val elements = serverData("project/1/project-structure/3/bim-models/1/elements").asJsonObject
        assertEquals(elements.keySet(), state.bimElements!!.keys)
        assertTrue(state.bimElements!!.values.any { it.name == "Колонна К2" && it.type == "IfcColumn" })

        // a second tap on an element sends the plan point of the tap on its top face; the stand-in renders nothing to tap, so the
        // sheet's event is sent for the centre of column К2's top face (the model's third mesh), mapped as the sheet maps it:
        // world to model plan by its offsets (16, 12), then by the plan's alignment from the server
        val engine = Engine()
        val top = entityWorldCorners(engine, ModelLoader(engine).createModelInstance(ByteBuffer.wrap(state.bimModelFile!!.readBytes())).entities[2])!!
        val point = AlignmentTransformer(state.alignment!!).modelToPdf(top.map { it.x }.average().toFloat() + 16f, top.map { it.z }.average().toFloat() + 12f)
        viewModel.onEvent(PdfEvent.CreateNoteFrom3D(point[0], point[1]))
        val edit = settled("the note editor") {
            generateSequence { shadowOf(plan).nextStartedActivityForResult?.intent }.firstOrNull { it.component?.className == NoteComposeActivity::class.java.name }
        }
        open.reversed().forEach { it.pause().stop().destroy() }
        open.clear()
        val editor = start(NoteComposeActivity::class.java, edit)
        waitText("ОТПРАВИТЬ")
        compose.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextReplacement("Скол бетона колонны К2")
        editor.onBackPressedDispatcher.onBackPressed()
        val note = AppRun.waitFor("the note on the server") {
            serverData("project-detail/1/v3").asJsonObject["structure"].asJsonObject["notes"].asJsonArray.map { it.asJsonObject }
                .find { it["title"].takeIf { t -> !t.isJsonNull }?.asString == "Скол бетона колонны К2" }
        }
        assertEquals(1, note["document_id"].asInt)
        assertEquals(point[0], note["pX"].asFloat, 0.01f)
        assertEquals(point[1], note["pY"].asFloat, 0.01f)
    }

    /** Opens the plan's layers sheet, switches the note type [type]'s marker and leaves the sheet. */
    private fun layer(plan: PdfComposeActivity, type: String) {
        bar(2).performClick()
        val row = AppRun.waitFor(type) { find(plan.window.decorView, type) }.parent as View
        row.findViewById<View>(R.id.checkBox_list_item).performClick()
        click(plan, "Отмена")
        settled("the sheet closed") { plan.supportFragmentManager.fragments.isEmpty().takeIf { it } }
    }

    /** The plan's bar buttons after the back arrow, left to right. */
    private fun bar(index: Int): SemanticsNodeInteraction {
        val bar = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and SemanticsMatcher("in the bar") { it.boundsInRoot.bottom <= 64f })
            .fetchSemanticsNodes().sortedBy { it.positionInRoot.x }
        return compose.onNode(SemanticsMatcher("bar button $index") { it.id == bar[bar.size - 3 + index].id })
    }

    /** Waits for [done] while both the main looper and the Compose frames move on. */
    private fun <T : Any> settled(what: String, done: () -> T?): T = AppRun.waitFor(what) { compose.waitForIdle(); done() }

    private fun touch(view: View, x: Float, y: Float, toX: Float = x, toY: Float = y) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        if (toX != x || toY != y) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    /** The plan's tool strip, top to bottom: frame, hand, pen, pin. */
    private fun tool(index: Int) {
        val nodes = tools()
        compose.onNode(SemanticsMatcher("tool $index") { it.id == nodes[index].id }).performClick()
        compose.waitForIdle() // the drawing overlay takes the tool
    }

    private fun tools() = AppRun.waitFor("the plan's tools") {
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and SemanticsMatcher("a 40 dp tool below the bar") { it.size.width == 40 && it.size.height == 40 && it.boundsInRoot.top >= 64f })
            .fetchSemanticsNodes().sortedBy { it.positionInRoot.y }.takeIf { it.size == 4 }
    }

    /** The data part of the server's answer to a GET. */
    private fun serverData(path: String) = JsonParser.parseString(serverGet(path)).asJsonObject.get("data")

    /** Opens [cls] with the extras NoteActivity gives it, lets [choose] pick, presses back and returns the result. */
    private fun pick(cls: Class<out Activity>, extras: Intent, choose: () -> Unit): Intent? {
        val picker = start(cls, extras)
        choose()
        compose.onNodeWithContentDescription(if (picker is NtdActivity) "Return" else "Назад").performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        open.removeLast().pause().stop().destroy() // the finished picker leaves the screen
        return shadowOf(picker).resultIntent
    }

    @Test
    fun generalContractorPickersReturnTheChosenItem() {
        // NoteActivity and the note editor offer these two only in Novosel mode (the customer's own server
        // address), so they are opened here with the extras NoteActivity gives them, filled from the server
        val gc = pick(NoteSelectGeneralContractorActivity::class.java, Intent().putExtra("organizationsJson", serverData("organization").toString())) {
            compose.onNodeWithText("ООО «Генподряд»").performClick()
        }
        assertTrue(gc!!.getStringExtra("selectedOption")!!.contains("ООО «Генподряд»"))

        val executor = pick(NoteSelectGeneralContractorExecutorActivity::class.java, Intent().putExtra("organizationUsersJson", serverData("organization/2/users").toString())) {
            compose.onNodeWithText("Смирнов Сергей Андреевич").performClick()
        }
        assertTrue(executor!!.getStringExtra("selectedOption")!!.contains("Смирнов Сергей Андреевич"))
    }


    /** FavoritesFragment's intent for a note, once the project is open and stored. */
    private fun note(id: Int, title: String): NoteActivity {
        project()
        val note = RealmRepository().getNoteById(id)
        val activity = start(NoteActivity::class.java, Intent().putExtra("note", Parcels.wrap(StructureNote::class.java, note))
            .putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)))
        AppRun.waitFor("the note's title") { activity.findViewById<TextView>(R.id.title).text.toString().takeIf { it == title } }
        return activity
    }

    /** Clicks [button] on the note until [picker] starts, picks in it and hands its result back to the note. */
    private fun pickFor(note: NoteActivity, button: Int, picker: Class<out Activity>, choose: () -> Unit): Intent? {
        val started = AppRun.waitFor("${picker.simpleName} from the note") {
            note.findViewById<View>(button).performClick()
            generateSequence { shadowOf(note).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == picker.name }
        }
        val result = pick(picker, started.intent, choose)
        shadowOf(note).receiveResult(started.intent, Activity.RESULT_OK, result)
        return result
    }

    private fun shows(activity: Activity, id: Int, text: String) =
        AppRun.waitFor("\"$text\"") { activity.findViewById<TextView>(id).text.toString().takeIf { it == text } }

    @Test
    fun ntdPickerReturnsTheParagraphToTheNote() {
        val note = note(1, "Трещина в стяжке пола")
        pickFor(note, R.id.selectNtd, NtdActivity::class.java) {
            compose.onNodeWithText("Требования пожарной безопасности к электроустановкам").performClick()
            compose.onNodeWithText("Огнезащита кабельных линий").performClick()
        }
        shows(note, R.id.ntd, "Огнезащита кабельных линий")
        // the note is saved with the paragraph
        AppRun.waitFor("the note on the server") {
            serverGet("project/1/project-structure/3/note/1").takeIf { it.contains("Огнезащита кабельных линий") }
        }
    }

    @Test
    fun workCategoryPickerReturnsTheCategoryToTheNote() {
        // note 1 has a work type, which keeps its category for a user without note.retention.edit; note 3 has none
        val note = note(3, "Не закреплены перила лестницы")
        pickFor(note, R.id.selectDictionary, DictionaryActivity::class.java) { compose.onNodeWithText("Пожарная безопасность").performClick() }
        AppRun.waitFor("the note's work category") { AppRun.texts(note).find { it == "Пожарная безопасность" } }
    }

    @Test
    fun printableFormPickerReturnsTheFormsCode() {
        val form = start(NoteSelectionPrintableFormActivity::class.java, Intent())
        waitText("Акт фиксации")
        compose.onNodeWithText("Предписание").performClick()
        compose.onNodeWithContentDescription("Назад").performClick()
        assertEquals("prescription", shadowOf(form).resultIntent.getStringExtra("selectedOption"))
    }

    @Test
    fun analyticsShowsTheServersReportForTheChosenDates() {
        project().let { p -> AppRun.waitFor("the tabs") { p.findViewById<TabLayout>(R.id.tabs)?.getTabAt(5) }.select() }
        waitText("Всего") // the report for the last week (the default range) has come
        compose.onNodeWithText("Дата начала").performClick()
        compose.onNodeWithContentDescription("Switch to text input mode", substring = true).performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("06012025")
        compose.onNodeWithText("OK").performClick()
        // the days of the server's notes since 1 June 2025
        waitText("02.06.25")
        waitText("05.06.25")
    }
}

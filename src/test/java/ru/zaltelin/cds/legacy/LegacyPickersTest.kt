/*
 * Drives the legacy pickers under Robolectric against a StubServer. Each test builds a caller
 * activity from an explicit intent, clicks through to the activity it starts, rebuilds that picker
 * from the captured intent, and hands the picker's result back to the caller by hand. Every
 * controller built by start is kept in open, so stop can tear them down before the server stops.
 * signIn runs before each test body because project, note and the settings check depend on the
 * stored user and its URL.
 */
package ru.zaltelin.cds.legacy

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import ru.zaltelin.cds.activities.MainActivity
import ru.zaltelin.cds.entities.filters.NoteFilterEntity
import ru.zaltelin.cds.fragments.project.UsersFragment
import ru.zaltelin.cds.services.NtdService
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.NoteActivity
import ru.zaltelin.cds.activities.ProjectActivity
import ru.zaltelin.cds.activities.SplashActivity
import ru.zaltelin.cds.db.DatabaseClient
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.repositories.realm.RealmRepository
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer

/**
 * The legacy pickers, each opened from the intent its caller builds (the note editor, the task editor, the tasks
 * tab), showing the server stand-in's data; a chosen item comes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LegacyPickersTest {
    /**
     * An empty rule launches no activity of its own; the tests start activities themselves and
     * query the Compose-based pickers through it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Started on port 0; the port actually bound is read back from server.address wherever the
     * base URL is needed.
     */
    private val server = StubServer.start(0, null)
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var user: UserEntity
    /**
     * Controllers in creation order, so pickers come after the screens that opened them.
     */
    private val open = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        // The base URL is the stub server's port plus the /api/ path; the settings test expects
        // exactly this string back.
        user = AppRun.storedUser(context, "http://127.0.0.1:${server.address.port}/api/")
    }

    @After
    fun stop() {
        // Reversed, so each picker is paused, stopped and destroyed before its caller.
        open.reversed().forEach { it.pause().stop().destroy() }
        // Stopped only after every activity is destroyed, with no grace delay.
        server.stop(0)
        AppRun.newProcess()
    }

    private fun <A : Activity> start(cls: Class<A>, intent: Intent, vararg shown: String): A {
        // setClass replaces any component the intent carried, so an intent captured from a caller
        // can be replayed into a fresh activity; setup moves it through create, start,
        // post-create, resume and visible.
        val controller = Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup()
        open += controller
        // Each string in shown is checked with see before the activity is returned, so a picker
        // whose data never appears fails here.
        shown.forEach { see(controller.get(), it) }
        return controller.get()
    }

    private fun tab(activity: Activity, index: Int) {
        // getTabAt gives null past the last tab, and the !! then throws; the tests use 3 for the
        // tasks tab and 4 for the users tab.
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        // The condition holds at once, so this is a single pass through waitFor after the
        // selection.
        AppRun.waitFor("tab $index") { true }
    }

    /** The picker [from] started, opened from its intent, showing [shown]; returns the intent and the picker. */
    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity, vararg shown: String): Pair<Intent, Activity> {
        // The captured intent stays untouched, because start mutates only the copy made by
        // Intent(intent); receiveResult later needs the original request.
        val intent = AppRun.nextStarted(from)
        // component!! requires the caller to have started an explicit intent; an implicit one
        // throws here.
        return intent to start(Class.forName(intent.component!!.className) as Class<Activity>, Intent(intent), *shown)
    }

    /** Hands the picker's result back to the caller, as the system does when the picker finishes. */
    private fun back(caller: Activity, request: Intent, picker: Activity) {
        // takeIf turns false into null, so the wait lasts until the picker has called finish.
        AppRun.waitFor("${picker.javaClass.simpleName} finishing") { picker.isFinishing.takeIf { it } }
        // receiveResult matches request against the caller's started-for-result intents to recover
        // its request code, then delivers the picker's result code and data to the caller.
        shadowOf(caller).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun project(): ProjectActivity = start(ProjectActivity::class.java,
        Intent().putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)), "Жилой дом на Лесной")

    /** The launcher, with the user stored: it loads the server's dictionaries, NTD and counterparties, then starts the main screen. */
    private fun launch(): Intent {
        // The splash is destroyed at once; only the intent it started is kept, which the settings
        // test replays into MainActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        return AppRun.nextStarted(splash.get()).also { splash.destroy() }
    }

    /** FavoritesFragment's intent for note [id], after the launcher has run. */
    private fun note(id: Int, counterpartyWithNoExecutor: Boolean = false): NoteActivity {
        launch()
        project()
        // Read from RealmRepository only after launch and project have both run.
        val note = RealmRepository().getNoteById(id)
        // Clearing the executor and marking the user as a counterparty builds the case the first
        // test checks: the editor must stay open.
        if (counterpartyWithNoExecutor) {
            note.`realmSet$executor`(null)
            user.setCounterparty(true)
        }
        val activity = start(NoteActivity::class.java, Intent().putExtra("note", Parcels.wrap(StructureNote::class.java, note))
            .putExtra("projectId", 1).putExtra("user", Parcels.wrap(UserEntity::class.java, user)))
        // Returns only once the title field matches the stored note's title, so callers get a
        // filled-in editor.
        AppRun.waitFor("the note's title") { activity.findViewById<TextView>(R.id.title).text.toString().takeIf { it == note.`realmGet$title`() } }
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun aCounterpartyUserOpensANoteWithNoExecutor() {
        assertFalse(note(1, counterpartyWithNoExecutor = true).isFinishing)
    }

    @Test
    fun counterpartyContractAndExecutorPickersReturnTheChoice() {
        val note = note(1) // its executor's organization is not a counterparty
        click(note.findViewById(R.id.selectSubcontractorOrganization))
        val (counterpartyRequest, counterparties) = next(note, "ООО «Электромонтаж»")
        click(view(counterparties, "ООО «Электромонтаж»"))
        // The click on the entry is expected to finish the picker; back waits for that before
        // delivering the result.
        back(note, counterpartyRequest, counterparties)
        assertEquals("ООО «Электромонтаж»", text(note, R.id.subcontractorOrg))
        // the counterparty's only contract is set by itself once loaded; the picker offers it too
        AppRun.waitFor("the counterparty's contract") { text(note, R.id.counterpartyContract).takeIf { it == "Договор № 15-Э от 10.02.2025" } }
        click(note.findViewById(R.id.selectCounterpartyContract))
        val (contractRequest, contracts) = next(note, "Договор № 15-Э от 10.02.2025")
        click(view(contracts, "Договор № 15-Э от 10.02.2025"))
        back(note, contractRequest, contracts)
        assertEquals("Договор № 15-Э от 10.02.2025", text(note, R.id.counterpartyContract))
        click(note.findViewById(R.id.selectExecutor))
        val (executorRequest, executors) = next(note, "Кузнецов Алексей Петрович")
        click(view(executors, "Кузнецов Алексей Петрович"))
        back(note, executorRequest, executors)
        assertEquals("Кузнецов Алексей Петрович", text(note, R.id.executor))
    }

    @Test
    fun auditorsPickerReturnsTheChosenAuditor() {
        val note = note(1)
        click(note.findViewById(R.id.selectAudit))
        val (request, auditors) = next(note, "Петров Иван Сергеевич")
        click(view(auditors, "Смирнов Сергей Андреевич"))
        // Unlike the pickers above, this one is left with onBackPressed after the click, and its
        // result is read once that finishes it.
        auditors.onBackPressed()
        back(note, request, auditors)
        see(note, "Смирнов Сергей Андреевич")
    }

    @Test
    fun dictionaryWorkTypeAndNtdPickers() {
        val note = note(3) // a work type set would lock the dictionary
        click(note.findViewById(R.id.selectDictionary))
        // No texts are passed, as this picker is Compose; its items are awaited through the
        // compose rule instead of see.
        val (dictionaryRequest, dictionaries) = next(note)
        // Waits up to 20000 ms for one entry to appear, taken as the list having loaded, before
        // clicking another.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Охрана труда").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Качество работ").performClick()
        // The back arrow, found by its content description, ends the picker so back can deliver
        // the chosen dictionary.
        compose.onNodeWithContentDescription("Назад").performClick()
        back(note, dictionaryRequest, dictionaries)
        see(note, "Качество работ")
        click(note.findViewById(R.id.selectWorkType))
        val (request, types) = next(note, "01.02 Устройство стяжки") // code and title of the dictionary's work type
        click(view(types, "01.02 Устройство стяжки"))
        back(note, request, types)
        assertEquals("01.02 Устройство стяжки", text(note, R.id.workTypeValue))
        click(note.findViewById(R.id.selectNtd))
        val (ntdRequest, ntd) = next(note)
        // Matched as a substring, since the node's text holds more than the document code.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("СП 70.13330", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("СП 70.13330", substring = true).performClick()
        // A second wait, because the item only appears after the document is clicked.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Отклонение поверхности стяжки").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Отклонение поверхности стяжки").performClick()
        // This picker's back control has a different content description from the dictionary
        // picker's.
        compose.onNodeWithContentDescription("Return").performClick()
        back(note, ntdRequest, ntd)
        assertEquals("Отклонение поверхности стяжки", text(note, R.id.ntd))
    }

    @Test
    fun taskFilterAndTheTaskEditorsPickers() {
        val project = project()
        tab(project, 3)
        click(project.findViewById(R.id.filterTaskButton))
        // The request is dropped: the filter's result is read from its shadow rather than
        // delivered to the project screen.
        val (_, filter) = next(project, "Раздел работ")
        click(view(filter, "Раздел работ"))
        // Section choices appear in a dialog; its decor view is searched until the expected
        // section shows, and that view is clicked.
        click(AppRun.waitFor("the server's work sections") { find(ShadowDialog.getLatestDialog()?.window?.decorView, "Электромонтаж") })
        AppRun.waitFor("the chosen section") { find(filter.window.decorView, "Электромонтаж") }
        click(filter.findViewById(R.id.saveButton))
        @Suppress("UNCHECKED_CAST")
        val filters = shadowOf(filter).resultIntent.getSerializableExtra("filters") as Map<String, NoteFilterEntity>
        // The clicked section is stored under work_section_id with its id as the string "2".
        assertEquals("2", filters.getValue("work_section_id").value)
        click(project.findViewById(R.id.add_task))
        // Only the task editor's pickers are exercised; its own result is never delivered.
        val (_, task) = next(project, "Создать задачу")
        click(task.findViewById(R.id.work_section_value))
        val (sectionRequest, sections) = next(task, "Электромонтаж")
        click(view(sections, "Общестроительные работы"))
        back(task, sectionRequest, sections)
        see(task, "Общестроительные работы")
        click(task.findViewById(R.id.work_type_value))
        val (typeRequest, types) = next(task, "Кладка перегородок")
        click(view(types, "Устройство стяжки"))
        back(task, typeRequest, types)
        see(task, "Устройство стяжки")
        click(task.findViewById(R.id.stage_value))
        // The stage list lives in a fragment of the task editor rather than a new activity, so
        // every fragment's view is searched for the stage text.
        var row: View = AppRun.waitFor("the server's work stages") {
            (task as AppCompatActivity).supportFragmentManager.fragments.firstNotNullOfOrNull { f -> f.view?.let { find(it, "Укладка стяжки") } }
        }
        // Climbs from the matched text to the first ancestor holding the checkbox; the cast fails
        // if the root is passed without one.
        while (row.findViewById<View>(R.id.checkBoxStage) == null) row = row.parent as View
        row.findViewById<View>(R.id.checkBoxStage).performClick()
        // apply_stage is looked up from the row's root view, which holds the whole stage list.
        click(row.rootView.findViewById(R.id.apply_stage))
        assertEquals("Укладка стяжки", text(task, R.id.stage_value))
    }

    @Test
    fun inspectionSheetReturnsTheTickedNotes() {
        val note = note(3) // a quality-control note with an index
        click(note.findViewById(R.id.create_sheet))
        val (_, sheet) = next(note, "Трещина в стяжке пола", "Нет огнезащиты кабельной трассы")
        click(view(sheet, "Трещина в стяжке пола"))
        click(sheet.findViewById(R.id.select_button))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRun.waitFor("the sheet finishing") { sheet.isFinishing.takeIf { it } }
        // Only the clicked note comes back, as id 1 in selectedList.
        assertEquals(arrayListOf(1), shadowOf(sheet).resultIntent.getIntegerArrayListExtra("selectedList"))
        assertTrue(shadowOf(sheet).resultIntent.getBooleanExtra("acceptStatus", false))
    }

    @Test
    fun organizationUsersFromTheUsersTab() {
        val project = project()
        tab(project, 4)
        see(project, "ООО «Заказчик»")
        // The fragment's method is called directly, with organization id 1 and role customer,
        // instead of going through its UI.
        val users = (project as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<UsersFragment>().first()
        users.startOrganizationUsersActivity(1, "customer")
        val (_, orgUsers) = next(project, "Петров Иван Сергеевич")
        click(view(orgUsers, "Петров Иван Сергеевич"))
        // Finishing after the pick is the only check made here.
        AppRun.waitFor("the role saved on the server") { orgUsers.isFinishing.takeIf { it } }
    }

    @Test
    fun systemSettingsFromTheSettingsScreen() {
        // MainActivity is started from the intent the splash produced.
        val main = start(MainActivity::class.java, launch())
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
        // Drains every queued started intent, so next below sees only the one started by the
        // settings button.
        while (shadowOf(main).nextStartedActivity != null) Unit // the permission requests
        click(AppRun.waitFor("the settings screen") { main.findViewById<View>(R.id.systemSettings) })
        val (_, settings) = next(main)
        // The field must show the same base URL signIn stored.
        assertEquals("http://127.0.0.1:${server.address.port}/api/", settings.findViewById<EditText>(R.id.apiUrl).text.toString())
    }

    @Test
    fun unreferencedJavaDictionaryAndNtdPickers() {
        launch()
        val db = DatabaseClient.getInstance(context).appDatabase
        // The DAO query runs on the io scheduler while blockingGet holds the test thread until it
        // returns.
        val dictionaries = db.dictionaryDao().getNotDeleted().subscribeOn(Schedulers.io()).blockingGet()
        // Wrapping the list in an ArrayList lets it go through putExtra as a Serializable.
        start(ru.zaltelin.cds.activities.DictionaryActivity::class.java, Intent().putExtra("dictionary", ArrayList(dictionaries)), "Охрана труда")
        // The stored NTD data is passed through NtdService.parseChildren before going in as the
        // extra.
        val ntd = NtdService().parseChildren(db.ntdDao().get().subscribeOn(Schedulers.io()).blockingGet().data)
        start(ru.zaltelin.cds.activities.NtdActivity::class.java, Intent().putExtra("ntd", ntd), "СП 70.13330")
    }
}

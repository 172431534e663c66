/*
 * Runs the legacy notes jobs under Robolectric from the corporate sign-in, through the project or
 * favourites screens. Results are checked in the list a NotesFragment shows, in toasts, or in note
 * JSON read back from the StubServer by untilServer. Pickers work as request and result pairs:
 * next opens the started intent's activity and keeps the intent. After the test taps in the
 * picker, back waits for it to finish and feeds its resultCode and resultIntent to the caller.
 * Compose pickers are driven through the compose rule, view pickers through tap and find.
 * Controllers collected in open are destroyed newest first after each test, then the server stops.
 */
package ru.zaltelin.cds.legacy

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.ImagesPreviewActivity
import ru.zaltelin.cds.activities.MainActivity
import ru.zaltelin.cds.activities.NoteActivity
import ru.zaltelin.cds.activities.NoteComposeActivity
import ru.zaltelin.cds.activities.ProjectActivity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.fragments.project.NotesFragment
import ru.zaltelin.cds.services.UserService
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.time.Duration

/**
 * The legacy notes jobs, each run from the corporate sign-in as a person would, against the server stand-in:
 * the notes list (project tab and main pane) with search, sort, state chips, filters, multi-select actions and the
 * Add button; the legacy note editor NoteActivity (opened from the favourites) with its fields, pickers, comments,
 * files, photos, history, inspection sheet and printable forms, each change saved on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LegacyNotesJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = StubServer.start(0, null)
    private val url get() = "http://127.0.0.1:${server.address.port}/api/"
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val open = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        // runCatching lets one failing teardown pass without skipping the remaining controllers or
        // the server stop.
        open.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop(0)
        AppRun.newProcess()
    }

    // ---- the way in: launcher, corporate sign-in form, main screen ----

    private fun signIn(): MainActivity {
        val main = start(MainActivity::class.java, signInIntent(context, compose, url), "Жилой дом на Лесной")
        // Draining this entry means the next read of started activities returns the launch the
        // test triggers.
        shadowOf(main).nextStartedActivity // the runtime permissions request
        return main
    }

    private fun <A : Activity> start(cls: Class<A>, intent: Intent, vararg shown: String): A {
        // The intent comes from the app, so this check fails the test if the app launched a
        // different screen than the one expected.
        assertEquals(cls.name, intent.component?.className)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        open += controller
        shown.forEach { see(controller.get(), it) }
        return controller.get()
    }

    /** The activity [from] started (the picker of a request), opened from its intent. */
    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity, vararg shown: String): Pair<Intent, Activity> {
        val intent = AppRun.waitFor("an activity started from ${from.javaClass.simpleName}") {
            // The activity's own start list is read first, then the application's.
            shadowOf(from).nextStartedActivity ?: shadowOf(context).nextStartedActivity
        }
        // The intent is returned as well, because back needs the same request intent to deliver
        // the picker's result.
        return intent to start(Class.forName(intent.component!!.className) as Class<Activity>, Intent(intent), *shown)
    }

    /** Hands the picker's result back to the caller, as the system does when the picker finishes. */
    private fun back(caller: Activity, request: Intent, picker: Activity) {
        // Robolectric does not pass results between separately built activities. The test waits
        // until the picker calls finish, then hands its result code and data to the caller.
        AppRun.waitFor("${picker.javaClass.simpleName} finishing") { picker.isFinishing.takeIf { it } }
        shadowOf(caller).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Idling runs the caller's result handling, which may post UI updates and server saves.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(v: View) {
        // Calls the package-level click, then idles the main looper so posted work runs before the
        // next step.
        ru.zaltelin.cds.legacy.click(v)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the shown text (or the clickable row holding it) in [root]. */
    private fun tap(root: () -> View?, text: String) = click(AppRun.waitFor(text) { find(root(), text) })
    private fun tap(activity: Activity, text: String) = tap({ activity.window.decorView }, text)
    /**
     * Searches only the latest dialog; before any dialog is shown the root is null and the poll
     * keeps waiting.
     */
    private fun tapInDialog(text: String) = tap({ ShadowDialog.getLatestDialog()?.window?.decorView }, text)

    /** On the filters screen: opens the [row]'s list until it shows [item] (a list opened before its data came is closed and opened again). */
    private fun list(filters: Activity, row: String, item: String): View {
        while (true) {
            tap(filters, row)
            val dialog = ShadowDialog.getLatestDialog()
            // Polls up to 20 times, advancing the looper 100 ms each time, so a list gets about 2
            // s of looper time to fill.
            val shown = (1..20).any {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                find(dialog.window?.decorView, item) != null
            }
            if (shown) return dialog.window!!.decorView
            // A list that opened empty is dismissed, and the row is tapped again.
            dialog.dismiss()
        }
    }

    /** Opens the [row]'s list and taps [item]. */
    private fun pick(filters: Activity, row: String, item: String) {
        list(filters, row, item)
        tapInDialog(item)
    }

    private fun type(field: EditText, text: String, action: Int = EditorInfo.IME_ACTION_DONE) {
        // Focus is set first, so the editor action reaches a focused field as it would from the
        // keyboard.
        field.requestFocus()
        field.setText(text)
        // Defaults to DONE, which saves editor fields. Search fields pass IME_ACTION_SEARCH
        // instead.
        field.onEditorAction(action)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The failure message names the latest toast, to show what appeared instead.
     */
    private fun toast(text: String) = AppRun.waitFor("the toast \"$text\" (last: ${ShadowToast.getTextOfLatestToast()})") { ShadowToast.showedToast(text).takeIf { it } }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun api(method: String, path: String, body: String? = null): JsonObject {
        val c = URL(url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        UserService(context).getToken()?.let { c.setRequestProperty("Access-Token", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // Bodies of failed requests are read from errorStream, since inputStream throws for
        // statuses of 400 and above.
        return JsonParser.parseString((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()).asJsonObject
    }

    /** Note [id] as the next client reads it from the server. */
    private fun serverNote(id: Int, structure: Int = 3): JsonObject = api("GET", "project/1/project-structure/$structure/note/$id").getAsJsonObject("data")

    private fun untilServer(what: String, id: Int, structure: Int = 3, done: (JsonObject) -> Boolean) =
        AppRun.waitFor(what) { serverNote(id, structure).takeIf { runCatching { done(it) }.getOrDefault(false) } }

    // ---- the notes list ----

    /** The project's notes tab, reached from the project list. */
    private fun notesTab(): Pair<ProjectActivity, NotesFragment> {
        val main = signIn()
        tap(main, "Жилой дом на Лесной")
        val project = start(ProjectActivity::class.java, AppRun.nextStarted(main), "Секция 1")
        // Tab index 2 of the project screen holds the notes list.
        project.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        val fragment = AppRun.waitFor("the notes tab") {
            (project as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<NotesFragment>().firstOrNull { it.view != null }
        }
        listOf("Трещина в стяжке пола", "Нет огнезащиты кабельной трассы", "Не закреплены перила лестницы").forEach { see(project, it) }
        return project to fragment
    }

    /** Ticks the note's box in the list. */
    private fun check(root: View, title: String) {
        val list = root.findViewById<RecyclerView>(R.id.notes_list)
        // Only rows currently laid out as RecyclerView children are searched.
        val row = AppRun.waitFor(title) { (0 until list.childCount).map { list.getChildAt(it) }.find { find(it, title) != null } }
        // The row's checkbox is what selects the note for the multi-select actions.
        click(row.findViewById<CheckBox>(R.id.checkNote))
    }

    /** A person takes a moment on the filters screen: the list's Add button, held while it opens, is back. */
    private fun settle(root: View) = AppRun.waitFor("the Add button back") { root.findViewById<View>(R.id.add_note).isEnabled.takeIf { it } }

    /** The titles the list shows, in order. */
    private fun titles(fragment: NotesFragment): List<String> {
        // An empty list is returned while the view is missing or hidden, so waits keep polling
        // during a reload.
        val list = fragment.view?.findViewById<RecyclerView>(R.id.notes_list) ?: return emptyList()
        if (!list.isShown) return emptyList()
        // Only laid-out children are read, in screen order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    private fun shows(fragment: NotesFragment, vararg expected: String): List<String> = try {
        // Sorted on both sides so only the set of titles counts. The sort tests compare titles
        // directly when order matters.
        AppRun.waitFor("the list showing ${expected.toList()}") { titles(fragment).takeIf { it.sorted() == expected.sorted() } }
    } catch (e: AssertionError) {
        // On timeout the error is rethrown with the titles the list shows, for diagnosis.
        throw AssertionError("${e.message}; it shows ${titles(fragment)}", e)
    }

    @Test
    fun notesTabSearchSortStateChipsFiltersAndAdd() {
        val (project, notes) = notesTab()
        // the list's view, made again when the project screen reloads after the filters
        fun root() = AppRun.waitFor("the notes view") { notes.view }
        val crack = "Трещина в стяжке пола"; val cable = "Нет огнезащиты кабельной трассы"; val rail = "Не закреплены перила лестницы"

        // search, then an empty search brings all back
        type(root().findViewById(R.id.searchInput), "перила", EditorInfo.IME_ACTION_SEARCH)
        // Only the note whose title contains "перила" matches.
        shows(notes, rail)
        type(root().findViewById(R.id.searchInput), "", EditorInfo.IME_ACTION_SEARCH)
        shows(notes, crack, cable, rail)

        // sort: oldest first, then newest first; the important note stays on top
        root().findViewById<Spinner>(R.id.sortSpinner).setSelection(1)
        // Spinner index 1 is oldest first. The important note (cable) stays first, then rail
        // before crack.
        AppRun.waitFor("oldest first") { titles(notes).takeIf { it == listOf(cable, rail, crack) } }
        root().findViewById<Spinner>(R.id.sortSpinner).setSelection(0)
        // Spinner index 0 is newest first: cable stays on top, then crack before rail.
        AppRun.waitFor("newest first") { titles(notes).takeIf { it == listOf(cable, crack, rail) } }

        // the "open" state chip hides the open note and shows it again
        click(root().findViewById(R.id.dangerCard))
        shows(notes, cable, rail)
        click(root().findViewById(R.id.dangerCard))
        shows(notes, crack, cable, rail)

        // a filter chosen on the filters screen: executor Кузнецов
        click(root().findViewById(R.id.filterButton))
        // var, so the second filter round can reuse these names.
        var (request, filters) = next(project, "Исполнитель")
        // Waits until the Add button is enabled again before working the filters screen.
        settle(root())
        pick(filters, "Исполнитель", "Кузнецов Алексей Петрович")
        // The list dialog's applyButton confirms the pick before the filters are saved.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
        click(filters.findViewById(R.id.saveButton))
        back(project, request, filters)
        // Only the cable note has Кузнецов as executor, and the chosen filter value is shown on
        // the project screen.
        shows(notes, cable)
        see(project, "Кузнецов Алексей Петрович")

        // a filter nothing matches: the author's organization ООО «Генподряд»
        click(root().findViewById(R.id.filterButton))
        next(project, "Организация автора").let { request = it.first; filters = it.second }
        settle(root())
        // The general contractor's organization matches none of this project's notes.
        pick(filters, "Организация автора", "ООО «Генподряд»")
        click(filters.findViewById(R.id.saveButton))
        back(project, request, filters)
        // the list is empty and the state counters read 0
        see(project, "ООО «Генподряд»")
        shows(notes)
        // The three state counters (danger, warning, success) must all read "0" for the empty
        // filtered list.
        AppRun.waitFor("the counters at 0") { listOf(R.id.danger, R.id.warning, R.id.success).map { root().findViewById<TextView>(it).text.toString() }.takeIf { it == listOf("0", "0", "0") } }

        // the Add button opens the note editor on a new empty note of this structure
        click(root().findViewById(R.id.add_note))
        val add = AppRun.nextStarted(project)
        assertEquals(NoteComposeActivity::class.java.name, add.component?.className)
        // The new note is unwrapped from its Parcels extra: id 0 marks it as not yet saved, and
        // projectId must be 1.
        val empty = Parcels.unwrap<StructureNote>(add.getParcelableExtra("note"))
        assertEquals(0, empty.`realmGet$id`())
        assertEquals(1, add.getIntExtra("projectId", 0))
    }

    @Test
    fun multiSelectMovesToCheckedAndSetsTheDeadline() {
        val (project, notes) = notesTab()
        val root = notes.requireView()
        fun check(title: String) = check(root, title)

        check("Трещина в стяжке пола")
        check("Нет огнезащиты кабельной трассы")
        // notesMoving opens the list of actions for the ticked notes.
        click(root.findViewById(R.id.notesMoving))
        tapInDialog("Задать срок исполнения")
        click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
        val picker = AppRun.waitFor("the date picker") { ShadowDialog.getLatestDialog() as? DatePickerDialog }
        // The month is zero-based, so (2030, 2, 5) is 5 March 2030, stored as "2030-03-05…".
        picker.updateDate(2030, 2, 5)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        // The toast counts the notes changed, 2 here.
        toast("Срок исполнения изменён, замечаний: 2")
        untilServer("the new deadline", 1) { it["date_deadline"].asString.startsWith("2030-03-05") }
        untilServer("the new deadline", 2) { it["date_deadline"].asString.startsWith("2030-03-05") }

        // The list shows the new year once it has reloaded after the change.
        see(project, "2030") // the list reloaded with the new deadlines
        check("Трещина в стяжке пола")
        click(root.findViewById(R.id.notesMoving))
        tapInDialog("Перевести в проверенные")
        click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
        toast("Переведено в проверенные: 1")
        // Checking a note sets its server state to "completed".
        untilServer("the note checked", 1) { it["state"].asString == "completed" }
    }

    @Test
    fun reportAndPrescriptionFiles() {
        val (project, notes) = notesTab()
        val root = notes.requireView()
        click(root.findViewById(R.id.printedForms))
        tapInDialog("Отчет")
        click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
        toast("Отчёт готовится")
        // corporate mode (no cloud organization): the file the server made is opened by its address
        val opened = AppRun.waitFor("the report opened") { shadowOf(context).nextStartedActivity ?: shadowOf(project).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The report opens through ACTION_VIEW on the server's /storage/ path.
        assertTrue(opened.dataString!!.startsWith("http://127.0.0.1:${server.address.port}/storage/"))
        // The first 4 bytes of the served file must be the PDF header "%PDF".
        assertEquals("%PDF", URL(opened.dataString).openStream().use { String(it.readNBytes(4)) })

        click(root.findViewById(R.id.printedForms))
        tapInDialog("Создать предписание")
        click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
        toast("Предписание готово")

        // the subcontractor's prescription for the ticked note
        check(root, "Нет огнезащиты кабельной трассы")
        click(root.findViewById(R.id.printedForms))
        tapInDialog("Предписание для субподрядчика")
        click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
        toast("Предписание для субподрядчика сформировано, замечаний: 1")
        // A prescription for the ticked note sets isHasPrescription on note 2.
        untilServer("the prescription mark", 2) { it["isHasPrescription"].asBoolean }
    }

    @Test
    fun reportAndPrescriptionOfASearchWithNoFilter() {
        // the server's log, to read the prescription request
        AppRun.Printed().use { log ->
            val (project, notes) = notesTab()
            val root = notes.requireView()
            // Only the search is set, with no filter chosen.
            type(root.findViewById(R.id.searchInput), "перила", EditorInfo.IME_ACTION_SEARCH)
            shows(notes, "Не закреплены перила лестницы")

            click(root.findViewById(R.id.printedForms))
            tapInDialog("Отчет")
            click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
            val opened = AppRun.waitFor("the report opened") { shadowOf(context).nextStartedActivity ?: shadowOf(project).nextStartedActivity }
            // the file the server made lists the one note found (its PDF text is transliterated)
            val report = URL(opened.dataString).openStream().use { String(it.readAllBytes(), Charsets.ISO_8859_1) }
            // The report counts one note, the single search result.
            assertTrue(report, report.contains("Vsego zamechaniy: 1"))

            click(root.findViewById(R.id.printedForms))
            tapInDialog("Создать предписание")
            click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
            toast("Предписание готово")
            AppRun.waitFor("the prescription asked for the search") {
                log.text().lines().find {
                    "/note/prescription?" in it && "search=перила" in URLDecoder.decode(it, Charsets.UTF_8)
                }
            }
        }
    }

    @Test
    fun organizationFilterListsTheOpenProjectsOrganizations() {
        // the second project has only its customer's organization; all projects together have the general contractor too
        val main = signIn()
        tap(main, "Склад на Заводской")
        val project = start(ProjectActivity::class.java, AppRun.nextStarted(main))
        // The tabs are polled because this project's screen is checked without waiting on any
        // shown text.
        AppRun.waitFor("the project's tabs") { project.findViewById<TabLayout>(R.id.tabs)?.getTabAt(2) }.select()
        val notes = AppRun.waitFor("the notes tab") {
            (project as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<NotesFragment>().firstOrNull { it.view?.isShown == true }
        }
        click(notes.requireView().findViewById(R.id.filterButton))
        val (_, filters) = next(project, "Организация автора")
        val organizations = list(filters, "Организация автора", "ООО «Заказчик»")
        // The customer's organization is listed but the general contractor's is not, so the list
        // holds only this project's organizations.
        assertEquals(null, find(organizations, "ООО «Генподряд»"))
    }

    @Test
    fun mainPaneNotesFromTheServerWithSearchAndFilters() {
        val main = signIn()
        tap(main, "Замечания")
        val notes = AppRun.waitFor("the main pane's notes") {
            // The main pane's NotesFragment sits one or two fragment levels down, so child
            // fragment managers are searched down to that depth.
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<NotesFragment>().firstOrNull { it.view?.isShown == true }
        }
        shows(notes, "Трещина в стяжке пола", "Нет огнезащиты кабельной трассы", "Не закреплены перила лестницы")
        type(notes.requireView().findViewById(R.id.searchInput), "огнезащит", EditorInfo.IME_ACTION_SEARCH)
        shows(notes, "Нет огнезащиты кабельной трассы")
        type(notes.requireView().findViewById(R.id.searchInput), "", EditorInfo.IME_ACTION_SEARCH)
        shows(notes, "Трещина в стяжке пола", "Нет огнезащиты кабельной трассы", "Не закреплены перила лестницы")

        // the server filters the main pane's notes by the dictionary chosen on the filters screen
        click(notes.requireView().findViewById(R.id.filterButton))
        val (request, filters) = next(main, "Справочник")
        // the main pane has no structure to take executors from: their list opens empty
        tap(filters, "Исполнитель")
        // The empty executors dialog is dismissed without a choice.
        ShadowDialog.getLatestDialog().dismiss()
        pick(filters, "Справочник", "Качество работ")
        click(ShadowDialog.getLatestDialog().findViewById(R.id.applyButton))
        click(filters.findViewById(R.id.saveButton))
        back(main, request, filters)
        // With the "Качество работ" dictionary chosen, only the crack note comes back from the
        // server.
        shows(notes, "Трещина в стяжке пола")
    }

    // ---- the note editor ----

    /**
     * Note [id] (made a favourite on the server) opened from the favourites, as a person reaches NoteActivity,
     * after opening its project once (which gives the app the user's rights in the project).
     */
    private fun note(id: Int, title: String): Pair<MainActivity, NoteActivity> {
        val main = signIn()
        // The note is made a favourite on the server, so the favourites screen lists it.
        api("POST", "favorites/add", """{"bind_to":"note","bind_id":$id}""")
        tap(main, "Жилой дом на Лесной")
        val project = start(ProjectActivity::class.java, AppRun.nextStarted(main), "Секция 1")
        // Waits until the app holds the user's rights in the project.
        AppRun.waitFor("the project's rights") { (context as MainApplication).permissions }
        // The project screen is destroyed here and dropped from open, so stop does not destroy it
        // again.
        open.first { it.get() === project }.also { open -= it }.pause().stop().destroy()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_favorites, 0)
        shadowOf(Looper.getMainLooper()).idle()
        tap(main, title)
        // The intent comes from the favourites tap on the note's title.
        val note = start(NoteActivity::class.java, AppRun.nextStarted(main))
        AppRun.waitFor("the note's title") { text(note, R.id.title).takeIf { it == title } }
        return main to note
    }

    @Test
    fun noteFieldsAndPickersAreSavedOnTheServer() {
        val (_, note) = note(1, "Трещина в стяжке пола")
        type(note.findViewById(R.id.title), "Трещина в стяжке пола у оси 3")
        // Typing with the default DONE saves the title.
        untilServer("the new title", 1) { it["title"].asString == "Трещина в стяжке пола у оси 3" }
        type(note.findViewById(R.id.text), "Ширина раскрытия 2 мм")
        untilServer("the new description", 1) { it["description"].asString == "Ширина раскрытия 2 мм" }

        // Spinner index 1 is the "inwork" state on the server.
        note.findViewById<Spinner>(R.id.states).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        untilServer("the note in work", 1) { it["state"].asString == "inwork" }

        click(note.findViewById(R.id.dateDeadline))
        val picker = AppRun.waitFor("the date picker") { ShadowDialog.getLatestDialog() as? DatePickerDialog }
        // The month is zero-based, so (2030, 0, 15) is 15 January 2030.
        picker.updateDate(2030, 0, 15)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        untilServer("the new deadline", 1) { it["date_deadline"].asString.startsWith("2030-01-15") }

        // the counterparty (its only contract comes with it), then one of its people as the executor
        click(note.findViewById(R.id.selectSubcontractorOrganization))
        var (request, picked) = next(note, "ООО «Электромонтаж»")
        tap(picked, "ООО «Электромонтаж»")
        back(note, request, picked)
        AppRun.waitFor("the counterparty's contract") { text(note, R.id.counterpartyContract).takeIf { it == "Договор № 15-Э от 10.02.2025" } }
        // on the server only the counterparty: the app's save that clears the old contract and the one that sets the new
        // go out at once, and either may land last (the first commit's behaviour); the contract is checked after its pick
        untilServer("the counterparty", 1) { it["executorOrganization"].asJsonObject["title"].asString == "ООО «Электромонтаж»" }
        click(note.findViewById(R.id.selectCounterpartyContract))
        next(note, "Договор № 15-Э от 10.02.2025").let { request = it.first; picked = it.second }
        tap(picked, "Договор № 15-Э от 10.02.2025")
        back(note, request, picked)
        untilServer("the chosen contract", 1) { it["contract"].asJsonObject["title"].asString == "Договор № 15-Э от 10.02.2025" }
        click(note.findViewById(R.id.selectExecutor))
        next(note, "Кузнецов Алексей Петрович").let { request = it.first; picked = it.second }
        tap(picked, "Кузнецов Алексей Петрович")
        back(note, request, picked)
        untilServer("the new executor", 1) { it["executor"].asJsonObject["fullname"].asString == "Кузнецов Алексей Петрович" }

        click(note.findViewById(R.id.selectAudit))
        next(note, "Смирнов Сергей Андреевич").let { request = it.first; picked = it.second }
        tap(picked, "Смирнов Сергей Андреевич")
        // The auditor picker is left with back after the tap, since back() waits for it to finish.
        picked.onBackPressed()
        back(note, request, picked)
        // Checks that "Смирнов" appears anywhere in the note's JSON.
        untilServer("the new auditor", 1) { it.toString().contains("Смирнов") }

        shadowOf(note).clickMenuItem(R.id.action_priority)
        // The priority menu item sets is_important to 1.
        untilServer("the note marked important", 1) { it["is_important"].asInt == 1 }
    }

    @Test
    fun noteDictionaryWorkTypeAndNtdAreSaved() {
        // Note 3 belongs to structure 2, which is why its server reads pass 2.
        val (_, note) = note(3, "Не закреплены перила лестницы")
        click(note.findViewById(R.id.selectDictionary))
        var (request, picked) = next(note)
        // The dictionary picker is Compose. It is given up to 20 s to list its items, then closed
        // by its "Назад" button.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Охрана труда").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Качество работ").performClick()
        compose.onNodeWithContentDescription("Назад").performClick()
        back(note, request, picked)
        untilServer("the dictionary", 3, 2) { it.toString().contains("Качество работ") }

        click(note.findViewById(R.id.selectWorkType))
        next(note, "01.02 Устройство стяжки").let { request = it.first; picked = it.second }
        tap(picked, "01.02 Устройство стяжки")
        back(note, request, picked)
        untilServer("the work type", 3, 2) { it.toString().contains("Устройство стяжки") }

        click(note.findViewById(R.id.selectNtd))
        next(note).let { request = it.first; picked = it.second }
        // substring = true matches the NTD document by the start of its code.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("СП 70.13330", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("СП 70.13330", substring = true).performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Отклонение поверхности стяжки").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Отклонение поверхности стяжки").performClick()
        // This picker's back button has the content description "Return".
        compose.onNodeWithContentDescription("Return").performClick()
        back(note, request, picked)
        // Choosing the NTD item also sets the note's title to that item's text.
        untilServer("the NTD and its title", 3, 2) { it["title"].asString == "Отклонение поверхности стяжки" }
    }

    @Test
    fun noteCommentsFilesPhotoAndHistory() {
        val (_, note) = note(1, "Трещина в стяжке пола")
        val comment = (note.findViewById<View>(R.id.addComment).parent as ViewGroup).findViewById<EditText>(R.id.comment)
        comment.setText("   ")
        click(note.findViewById(R.id.addComment))
        // A blank comment is refused with a toast.
        toast("Не удалось отправить комментарий")
        comment.setText("Проверить после заливки")
        click(note.findViewById(R.id.addComment))
        // The comment must appear in the note's noteComments on the server.
        untilServer("the comment", 1) { it.getAsJsonArray("noteComments").any { c -> c.asJsonObject["content"]?.asString == "Проверить после заливки" } }
        click(note.findViewById(R.id.btnShowComments))
        next(note, "Проверить после заливки")

        // a photo from the in-screen camera is uploaded
        val before = serverNote(1).getAsJsonArray("noteFiles").size()
        click(note.findViewById(R.id.cameraButton))
        // The capture button is clicked only once it has a listener, which shows the in-screen
        // camera is ready.
        click(AppRun.waitFor("the capture button") { note.findViewById<View>(R.id.capture).takeIf { it.hasOnClickListeners() } })
        untilServer("the photo", 1) { it.getAsJsonArray("noteFiles").size() == before + 1 }

        click(note.findViewById(R.id.btnShowFiles))
        val (_, files) = next(note, "photo.jpg", "CDS") // the seeded photo and the new one
        tap(files, "photo.jpg")
        val (_, photo) = next(files)
        // The seeded photo opens and shows the image downloaded from the server.
        AppRun.waitFor("the server's photo") { photo.findViewById<ImageView>(R.id.photo).drawable }

        click(note.findViewById(R.id.btnShowHistory))
        // History lists the added comment with its text.
        next(note, "Добавлен комментарий: Проверить после заливки")

        val preview = start(ImagesPreviewActivity::class.java, Intent(context, ImagesPreviewActivity::class.java)
            .putExtra("note", note.intent.getParcelableExtra<android.os.Parcelable>("note")))
        AppRun.waitFor("the preview's photo") { preview.findViewById<ImageView>(R.id.photo)?.drawable }
    }

    @Test
    fun inspectionSheetAndPrintableForms() {
        val (_, note) = note(3, "Не закреплены перила лестницы")
        click(note.findViewById(R.id.create_sheet))
        // The sheet picker lists the project's notes, and the crack note (id 1) is chosen for the
        // inspection of note 3.
        val (request, sheet) = next(note, "Трещина в стяжке пола")
        tap(sheet, "Трещина в стяжке пола")
        click(sheet.findViewById(R.id.select_button))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        back(note, request, sheet)
        // Inspection 3 on the server must hold exactly one entry, note 1.
        AppRun.waitFor("the sheet on the server") { api("GET", "project/1/inspection/3").getAsJsonArray("data").takeIf { it.size() == 1 && it[0].asJsonObject["id"].asInt == 1 } }

        shadowOf(note).clickMenuItem(R.id.action_printable_forms)
        val (formRequest, forms) = next(note)
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Предписание").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Предписание").performClick()
        compose.onNodeWithContentDescription("Назад").performClick()
        // Choosing "Предписание" in the Compose printable-forms screen and going back sets
        // isHasPrescription on note 3.
        back(note, formRequest, forms)
        untilServer("the prescription", 3, 2) { it["isHasPrescription"].asBoolean }
    }
}

/*
 * Drives the legacy project screens under Robolectric the way a person would: each test signs in
 * through MainActivity, opens project 1 from the list, and then works through structures, tabs,
 * tasks and participants by tapping visible text. Results are checked both on screen and through
 * direct HTTP calls to a StubServer started on a free port. The start, close and back helpers keep
 * the open list and the stopped set in step, so only the top activity is resumed and results reach
 * the caller before it resumes, as on a device. After each test the controllers are torn down top
 * first, the server is stopped and AppRun.newProcess runs.
 */
package ru.zaltelin.cds.legacy

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.MainActivity
import ru.zaltelin.cds.activities.OrganizationUsersActivity
import ru.zaltelin.cds.activities.OrganizationsActivity
import ru.zaltelin.cds.activities.ProjectActivity
import ru.zaltelin.cds.activities.task.TaskActivity
import ru.zaltelin.cds.activities.task.TaskFiles
import ru.zaltelin.cds.activities.task.TaskFilter
import ru.zaltelin.cds.fragments.project.TasksFragment
import ru.zaltelin.cds.services.UserService
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The legacy app's project jobs (projects list and favourite, the project screen's tabs, tasks, participants),
 * each run from the corporate sign-in as a person would, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LegacyProjectJobsTest {
    /**
     * The empty rule attaches to whatever Compose content the started activities show, so tabs
     * drawn with Compose can be waited on through compose.waitUntil.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Port 0 lets the system choose a free port, and url reads the real port back from
     * server.address.
     */
    private val server = StubServer.start(0, null)
    private val url get() = "http://127.0.0.1:${server.address.port}/api/"
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Controllers in the order they were started; the last one is the activity on top.
     */
    private val open = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        // Walking in reverse destroys the top activity first. runCatching lets one failing
        // lifecycle call pass, so the remaining controllers and the server are still shut down.
        open.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop(0)
        // Runs last, after every activity and the server are down.
        AppRun.newProcess()
    }

    // ---- the way in: launcher, corporate sign-in form, main screen, the project ----

    private fun signIn(): MainActivity {
        // The intent comes from signInIntent, which is given the compose rule and the server url.
        // start checks that the intent targets MainActivity and waits until the project's name
        // appears in the list.
        val main = start(MainActivity::class.java, signInIntent(context, compose, url), "Жилой дом на Лесной")
        // Takes the permissions request MainActivity starts on launch off the queue, so it is not
        // mistaken for the screen a later tap opens.
        shadowOf(main).nextStartedActivity // the runtime permissions request
        return main
    }

    /** Signs in and opens the project from the projects list. */
    private fun project(): Pair<MainActivity, ProjectActivity> {
        val main = signIn()
        tap(main, "Жилой дом на Лесной")
        // Секция 1, the first structure of the tree, shows that the project screen has loaded its
        // data.
        return main to start(ProjectActivity::class.java, AppRun.nextStarted(main), "Секция 1")
    }

    /**
     * Controllers that start paused and stopped because another activity was put above them; close
     * reads this set to decide which lifecycle steps are still due.
     */
    private val stopped = mutableSetOf<ActivityController<*>>()

    /** Starts the activity over the one on top, which is paused and stopped as on a phone. */
    private fun <A : Activity> start(cls: Class<A>, intent: Intent, vararg shown: String): A {
        // Fails straight away if the tap opened a different screen from the one the test expects.
        assertEquals(cls.name, intent.component?.className)
        // Only the top controller is stopped, and only once; controllers lower down were stopped
        // when they were covered.
        open.lastOrNull()?.takeIf { it !in stopped }?.let { it.pause().stop(); stopped += it }
        // setup runs create, start, postCreate, resume and visible, so the new activity ends up
        // resumed on top.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        open += controller
        // Every listed text must appear before the activity is returned, so callers act on loaded
        // data.
        shown.forEach { see(controller.get(), it) }
        return controller.get()
    }

    /** Closes the activity; the one below comes back (with [result] delivered first, if given). */
    private fun close(activity: Activity, result: (Activity) -> Unit = {}) {
        // Matches by identity and throws if the activity was not opened through start.
        val c = open.first { it.get() === activity }
        open -= c
        // An activity already stopped under another one is not paused a second time.
        if (c !in stopped) c.pause()
        // Only a stopped activity below is brought back, in the order restart, result callback,
        // resume. This matches Android, where onActivityResult arrives before onResume.
        open.lastOrNull()?.takeIf { it in stopped }?.let { below ->
            stopped -= below
            below.restart()
            result(below.get())
            below.resume()
        }
        // The closing activity stops only after the one below has resumed, as on a device.
        if (c !in stopped) c.stop()
        stopped -= c
        c.destroy()
        // Runs posted main-thread work, so the screen below has handled any result before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Hands the finished activity's result back to [caller], as the system does. */
    private fun back(caller: Activity, request: Intent, done: Activity) {
        // The screen must have called finish itself; waiting on isFinishing keeps the test from
        // closing a screen that has not set its result yet.
        AppRun.waitFor("${done.javaClass.simpleName} finishing") { done.isFinishing.takeIf { it } }
        // resultCode and resultIntent are read from the finished activity and delivered to the
        // caller inside close, between restart and resume.
        close(done) { shadowOf(caller).receiveResult(request, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
    }

    /**
     * Idling the main looper after the click lets the tap's posted work run before the next step.
     */
    private fun tap(v: View) {
        click(v)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the shown text (or the clickable row holding it). */
    private fun tap(activity: Activity, text: String) = tap(AppRun.waitFor(text) { find(activity.window.decorView, text) })

    /**
     * The index is zero-based. select fires the tab listener, and the idle lets the new page be
     * laid out.
     */
    private fun tab(activity: Activity, index: Int) {
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Passes once a toast with exactly this text has been shown since the last ShadowToast.reset.
     */
    private fun toast(text: String) = AppRun.waitFor("the toast \"$text\"") { ShadowToast.showedToast(text).takeIf { it } }

    /**
     * Reads the server's state directly with the signed-in user's token, so the tests check what
     * the app stored and not only what it shows. An error status makes inputStream throw, which
     * fails the test.
     */
    private fun api(path: String): JsonObject {
        val c = URL(url + path).openConnection() as HttpURLConnection
        c.setRequestProperty("Access-Token", UserService(context).getToken())
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    @Test
    fun structureTreeBreadcrumbsAndFavourite() {
        val (main, project) = project()
        see(project, "Секция 2")
        tap(project, "Секция 1")
        // Each structure level opens a new ProjectActivity on top of the previous one.
        val section = start(ProjectActivity::class.java, AppRun.nextStarted(project), "Этаж 1")

        // the favourite star of the structure: on the server and in the favourites screen
        shadowOf(section).clickMenuItem(R.id.action_favorites)
        // The star's request does not complete at once, so the favourites are polled until the
        // structure's children hold exactly one entry.
        AppRun.waitFor("the favourite on the server") {
            api("favorites").getAsJsonObject("data").getAsJsonObject("structure").getAsJsonArray("children").takeIf { it.size() == 1 }
        }
        tap(section, "Этаж 1")
        // On the floor's screen the levels above appear as breadcrumbs, which is why the project's
        // name is expected here.
        val floor = start(ProjectActivity::class.java, AppRun.nextStarted(section), "Жилой дом на Лесной")
        see(floor, "Секция 1")

        // back up the trail through its breadcrumb
        tap(floor, "Секция 1")
        val crumb = AppRun.nextStarted(floor)
        // The breadcrumb for Секция 1 must carry structureId 2; a result of 0 would mean the extra
        // is missing.
        assertEquals(2, crumb.getIntExtra("structureId", 0))
        close(start(ProjectActivity::class.java, crumb, "Этаж 1"))
        // Back must finish the floor. The closes that follow unwind the stack, so main is resumed
        // before its favourites item is used.
        floor.onBackPressed()
        assertTrue(floor.isFinishing)
        close(floor)
        close(section)
        close(project)

        // Fires the drawer's favourites item directly, without opening the drawer.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_favorites, 0)
        see(main, "Структура")
        see(main, "Секция 1")
    }

    @Test
    fun projectTabsShowTheStructuresData() {
        val (_, project) = project()
        tap(project, "Секция 1")
        val section = start(ProjectActivity::class.java, AppRun.nextStarted(project), "Этаж 1")
        tap(section, "Этаж 1")
        val floor = start(ProjectActivity::class.java, AppRun.nextStarted(section), "Секция 1")
        tab(floor, 1)
        // The documents tab is drawn with Compose, so its text is looked up through the compose
        // rule rather than in views, with a limit of 20000 ms.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("План 1 этажа").fetchSemanticsNodes().isNotEmpty() }
        tab(floor, 2)
        see(floor, "Трещина в стяжке пола")
        see(floor, "Нет огнезащиты кабельной трассы")
        assertTrue("Не закреплены перила лестницы" !in AppRun.texts(floor)) // a note of Секция 1 itself
        tab(floor, 3)
        see(floor, "Общестроительные работы")
        tab(floor, 4)
        see(floor, "ООО «Генподряд»")
        tab(floor, 5)
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Просроченные").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Picks the TasksFragment whose view is shown right now; first throws if none is.
     */
    private fun tasks(project: Activity) = (project as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<TasksFragment>()
        .first { it.view?.isShown == true }.requireView()

    /**
     * The empty placeholder becoming visible is the sign that a search, status or filter has left
     * no task.
     */
    private fun empty(project: Activity) = AppRun.waitFor("the empty list") { tasks(project).findViewById<View>(R.id.empty).takeIf { it.isShown } }

    @Test
    fun tasksListSearchStatusAndFilter() {
        val (_, project) = project()
        tab(project, 3)
        see(project, "Общестроительные работы")
        val search = project.findViewById<EditText>(R.id.searchTaskInput)
        search.setText("Электро")
        // The first round submits each search with IME_ACTION_SEARCH.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        empty(project)
        search.setText("стяжк")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        see(project, "Общестроительные работы")
        // typed text alone searches, and the typed and submitted searches list the task once
        assertEquals(1, AppRun.texts(project).count { it == "Общестроительные работы" })
        // This round has no onEditorAction, so only the typed text drives the list.
        search.setText("Электро")
        empty(project)
        search.setText("стяжк")
        see(project, "Общестроительные работы")

        // the status indicator of open tasks leaves them out (with no other request of the list on the way)
        tap(tasks(project).findViewById(R.id.dangerBg))
        empty(project)
        // A second tap on the indicator brings the open task back.
        tap(tasks(project).findViewById(R.id.dangerBg))
        see(project, "Общестроительные работы")

        // a filter by a section with no task
        tap(project.findViewById(R.id.filterTaskButton))
        // The request is kept so the filter's result can be delivered back against it.
        val request = AppRun.nextStarted(project)
        val filter = start(TaskFilter::class.java, request, "Раздел работ")
        tap(filter, "Раздел работ")
        // The sections load from the server into a dialog, so its decor view is searched until
        // Электромонтаж appears; getLatestDialog may be null until the dialog opens.
        tap(AppRun.waitFor("the server's work sections") { find(ShadowDialog.getLatestDialog()?.window?.decorView, "Электромонтаж") }!!)
        tap(filter.findViewById(R.id.saveButton))
        back(project, request, filter)
        // The chip shows the returned filter was applied, so the empty list that follows comes
        // from that filter.
        AppRun.waitFor("the filter's chip") { find(tasks(project), "Раздел работ") }
        empty(project)
    }

    /** The task screen's stage dialog: ticks [stage] and applies. */
    private fun stage(task: Activity, stage: String) {
        tap(task.findViewById(R.id.stage_value))
        // The stage list sits in a fragment, so every fragment's view is searched for the stage's
        // text.
        var row: View = AppRun.waitFor("the server's work stages") {
            (task as AppCompatActivity).supportFragmentManager.fragments.firstNotNullOfOrNull { f -> f.view?.let { find(it, stage) } }
        }
        // Climbs from the text to the row that holds the checkbox; if no ancestor has one, the
        // cast fails once the root is reached.
        while (row.findViewById<View>(R.id.checkBoxStage) == null) row = row.parent as View
        row.findViewById<View>(R.id.checkBoxStage).performClick()
        // apply_stage is looked up from the root view because it lies outside the row.
        tap(row.rootView.findViewById(R.id.apply_stage))
    }

    /** Picks [item] in the picker that [view] opens on [task]. */
    private fun pick(task: Activity, view: Int, item: String) {
        tap(task.findViewById(view))
        val request = AppRun.nextStarted(task)
        @Suppress("UNCHECKED_CAST")
        val picker = start(Class.forName(request.component!!.className) as Class<Activity>, request, item)
        tap(picker, item)
        back(task, request, picker)
    }

    private fun saveOnBack(task: Activity) {
        // Back on a task opens a confirm dialog, and its positive button saves; callers then wait
        // for the toast.
        task.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads a task of structure 1 in project 1 as the server holds it.
     */
    private fun serverTask(id: Int) = api("project/1/project-structure/1/task/$id").getAsJsonObject("data")

    @Test
    fun taskIsCreatedEditedWithItsFilesAndShownInTheList() {
        val (_, project) = project()
        tab(project, 3)
        see(project, "Общестроительные работы")
        tap(project.findViewById(R.id.add_task))
        var request = AppRun.nextStarted(project)
        var task = start(TaskActivity::class.java, request, "Создать задачу")

        // the section comes first: the type picker and saving without it get the code's answer
        tap(task.findViewById(R.id.work_type_value))
        toast("Выберите раздел")
        // reset clears the first warning, so the next check passes only if saving shows it again.
        ShadowToast.reset()
        saveOnBack(task)
        toast("Выберите раздел")
        // The save was refused, so the screen must stay open.
        assertTrue(!task.isFinishing)

        val executor = task.findViewById<Spinner>(R.id.executor_spinner)
        // Executors load from the server. The block stays null until an entry containing Смирнов
        // exists, and then gives that entry's position.
        val smirnov = AppRun.waitFor("the engineers") { (0 until executor.count).find { executor.getItemAtPosition(it).toString().contains("Смирнов") } }
        executor.setSelection(smirnov)
        shadowOf(Looper.getMainLooper()).idle()
        // The section is picked before the type because the type picker refuses to open without
        // one.
        pick(task, R.id.work_section_value, "Общестроительные работы")
        pick(task, R.id.work_type_value, "Кладка перегородок")
        stage(task, "Разметка")
        assertEquals("Разметка", task.findViewById<TextView>(R.id.stage_value).text.toString())
        saveOnBack(task)
        toast("Задача сохранена")
        back(project, request, task)
        // The new task gets id 2, after the existing task 1.
        val created = serverTask(2)
        assertEquals(2, created.getAsJsonObject("workType")["id"].asInt)
        // The list shows the new task only after the screen below has received the result and
        // reloaded.
        AppRun.waitFor("the new task in the list") { find(tasks(project).findViewById(R.id.task_list), "2") }
        // newest first, then the oldest first
        val list = tasks(project).findViewById<ViewGroup>(R.id.task_list)
        // Gives the number shown in the top row, or null while the list is empty.
        fun first() = list.getChildAt(0)?.findViewById<TextView>(R.id.number_task)?.text?.toString()
        assertEquals("2", first())
        tasks(project).findViewById<Spinner>(R.id.sortTaskSpinner).setSelection(1)
        AppRun.waitFor("the oldest task first") { first().takeIf { it == "1" } }

        // edit: another stage, a photo added and removed, the files screen
        tap(AppRun.waitFor("the new task's row") { find(list, "2") })
        request = AppRun.nextStarted(project)
        // When the task is opened for editing, the screen shows its work type instead of the
        // create title.
        task = start(TaskActivity::class.java, request, "Кладка перегородок")
        stage(task, "Кладка")
        tap(task.findViewById(R.id.take_photo))
        // The camera is not run: the test writes into the file the app prepared and then reports
        // RESULT_OK with no data.
        val camera = shadowOf(task).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The newest IMG_CDS file in Pictures is taken as this capture's target; maxBy throws if
        // there is none.
        task.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.filter { it.name.startsWith("IMG_CDS") }
            .maxBy { it.lastModified() }.writeBytes(ByteArray(64)) // what the camera saved
        shadowOf(task).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // The photo reaches the server on its own, before the task is saved.
        AppRun.waitFor("the photo on the server") { serverTask(2).getAsJsonArray("files").takeIf { it.size() == 1 } }
        tap(task.findViewById(R.id.showAllFiles))
        val filesRequest = AppRun.nextStarted(task)
        val files = start(TaskFiles::class.java, filesRequest, "IMG_CDS")
        // Back finishes the files screen, and back then returns its result to the task screen.
        files.onBackPressed()
        back(task, filesRequest, files)
        tap(AppRun.waitFor("the file's remove button") { task.findViewById<View>(R.id.filesList).findViewById<View>(R.id.fileRemove) })
        AppRun.waitFor("the photo removed on the server") { serverTask(2).getAsJsonArray("files").takeIf { it.size() == 0 } }
        // a picked file whose name has no extension is uploaded as well
        tap(task.findViewById(R.id.add_file))
        val pick = shadowOf(task).nextStartedActivityForResult
        // The file is created in the cache dir and delivered as a file Uri in the result data.
        val picked = File(task.cacheDir, "README").apply { writeText("read me") }
        shadowOf(task).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        AppRun.waitFor("the picked file on the server") { serverTask(2).getAsJsonArray("files").takeIf { it.size() == 1 } }
        saveOnBack(task)
        toast("Задача сохранена")
        back(project, request, task)
        // Two stage ids are expected; they are sorted first so the server's order does not matter.
        assertEquals(listOf(3, 4), serverTask(2).getAsJsonArray("work_stage_ids").map { it.asInt }.sorted())
    }

    /** Task 1 opened from the project's tasks tab: its last review date has passed, so it opens in review. */
    private fun reviewTask(): Pair<ProjectActivity, TaskActivity> {
        val (_, project) = project()
        tab(project, 3)
        tap(AppRun.waitFor("task 1's row") { find(tasks(project).findViewById(R.id.task_list), "1") })
        // start waits for both the task's section and its attached photo.jpg.
        return project to start(TaskActivity::class.java, AppRun.nextStarted(project), "Общестроительные работы", "photo.jpg")
    }

    @Test
    fun aFileRemovedOnTheTaskFilesScreenIsGoneFromTheTask() {
        val (_, task) = reviewTask()
        tap(task.findViewById(R.id.showAllFiles))
        val request = AppRun.nextStarted(task)
        val files = start(TaskFiles::class.java, request, "photo.jpg")
        tap(AppRun.waitFor("the file's remove button") { files.findViewById<View>(R.id.filesList).findViewById<View>(R.id.fileRemove) })
        AppRun.waitFor("the file removed on the server") { serverTask(1).getAsJsonArray("files").takeIf { it.size() == 0 } }
        // The adapter count is only trusted once the list is shown, so a list that has not been
        // laid out yet cannot pass early.
        AppRun.waitFor("the files screen's list empty") { files.findViewById<RecyclerView>(R.id.filesList).takeIf { it.isShown && it.adapter?.itemCount == 0 } }
        files.onBackPressed()
        back(task, request, files)
        // The task screen must reflect a removal made on another screen once it resumes.
        AppRun.waitFor("the task screen's files empty") { task.findViewById<RecyclerView>(R.id.filesList).takeIf { it.isShown && it.adapter?.itemCount == 0 } }
    }

    @Test
    fun aNextReviewDateAddedInReviewIsStoredOnTheServerUnlessItsRowIsDeleted() {
        val (_, task) = reviewTask()
        fun addTime(day: Int, shown: String) {
            tap(AppRun.waitFor("«Добавить время»") { task.findViewById<View>(R.id.add_time).takeIf { it.isShown } })
            val picker = AppRun.waitFor("the date picker") { (ShadowDialog.getLatestDialog() as? DatePickerDialog)?.takeIf { it.isShowing } }
            // DatePickerDialog months are zero-based, so 2 is March; day 5 gives 2030-03-05, and
            // the server then fills in 09:00.
            picker.updateDate(2030, 2, day)
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
            // the executor's first free time that day, from the server
            see(task, shown)
        }
        addTime(5, "2030-03-05 09:00")
        addTime(6, "2030-03-06 09:00")
        // the first added row's delete button drops its date; the other stays
        var row = view(task, "2030-03-05 09:00")
        while (row.findViewById<View>(R.id.delete_time_button) == null) row = row.parent as View
        tap(row.findViewById(R.id.delete_time_button))
        // Both texts are checked in one poll, so the wait ends only when one row is gone and the
        // other is still there.
        AppRun.waitFor("the deleted date gone") { AppRun.texts(task).takeIf { "2030-03-05 09:00" !in it && "2030-03-06 09:00" in it } }
        saveOnBack(task)
        toast("Задача сохранена")
        val stored = serverTask(1).getAsJsonArray("review_datetimes").map { it.asString }
        // The list may hold other dates, so only the last entry and the absence of the deleted
        // date are checked.
        assertEquals("2030-03-06 09:00", stored.last())
        assertFalse("2030-03-05 09:00" in stored)
    }

    @Test
    fun participantsAreAddedAndRemoved() {
        val (_, project) = project()
        tab(project, 4)
        see(project, "ООО «Электромонтаж»")
        // Climbs from the role's text to the row that holds that role's organizations list.
        fun roleRow(description: String): View {
            var row = AppRun.waitFor(description) { find(project.window.decorView, description) }
            while (row.findViewById<View>(R.id.organizations_list) == null) row = row.parent as View
            return row
        }
        // Maps each role name to pairs of organization id and user ids, in server order. After an
        // organization is added, general_contractor reads [(2,[2]),(3,[])].
        fun participants() = api("project/1/project-structure/1/roles").getAsJsonObject("data").getAsJsonArray("children")
            .associate { p -> p.asJsonObject.getAsJsonObject("role")["name"].asString to
                p.asJsonObject.getAsJsonArray("organizations").map { o -> o.asJsonObject["id"].asInt to o.asJsonObject.getAsJsonArray("users").map { it.asJsonObject["id"].asInt } } }

        // an organization for the general contractor
        tap(roleRow("Генеральный подрядчик").findViewById(R.id.addOrg))
        val orgs = start(OrganizationsActivity::class.java, AppRun.nextStarted(project), "ООО «Электромонтаж»")
        tap(orgs, "ООО «Электромонтаж»")
        // Picking an organization saves it and finishes the screen. No result is passed back, so
        // close is used instead of back.
        AppRun.waitFor("the organization saved") { orgs.isFinishing.takeIf { it } }
        close(orgs)
        assertEquals(listOf(2 to listOf(2), 3 to listOf<Int>()), participants()["general_contractor"])
        // It must appear twice: once under the general contractor and once where it was already
        // listed on the tab.
        AppRun.waitFor("the organization in the list") { AppRun.texts(project).count { it == "ООО «Электромонтаж»" }.takeIf { it == 2 } }

        // a user of the added organization
        fun orgRow(role: String, org: String): View {
            // Climbs from the organization's text to the row that holds its users list.
            var v = AppRun.waitFor(org) { find(roleRow(role), org) }
            while (v.findViewById<View>(R.id.users_list) == null) v = v.parent as View
            return v
        }
        tap(orgRow("Генеральный подрядчик", "ООО «Электромонтаж»").findViewById(R.id.addUser))
        val users = start(OrganizationUsersActivity::class.java, AppRun.nextStarted(project), "Кузнецов Алексей Петрович")
        tap(users, "Кузнецов Алексей Петрович")
        AppRun.waitFor("the user saved") { users.isFinishing.takeIf { it } }
        close(users)
        assertEquals(listOf(2 to listOf(2), 3 to listOf(3)), participants()["general_contractor"])

        // the user removed, then in edit mode the organization
        var user = AppRun.waitFor("the user in the list") { find(orgRow("Генеральный подрядчик", "ООО «Электромонтаж»"), "Кузнецов Алексей Петрович") }
        while (user.findViewById<View>(R.id.remove) == null) user = user.parent as View
        tap(user.findViewById(R.id.remove))
        AppRun.waitFor("the user removed on the server") { participants()["general_contractor"].takeIf { it == listOf(2 to listOf(2), 3 to listOf<Int>()) } }
        toast("Удалено")
        val org = orgRow("Генеральный подрядчик", "ООО «Электромонтаж»")
        // Outside edit mode, the organization's remove button stays hidden.
        assertTrue(!org.findViewById<View>(R.id.remove).isShown)
        tap(roleRow("Генеральный подрядчик").findViewById(R.id.editMode))
        tap(AppRun.waitFor("the organization's remove button") { orgRow("Генеральный подрядчик", "ООО «Электромонтаж»").findViewById<View>(R.id.remove).takeIf { it.isShown } })
        AppRun.waitFor("the organization removed on the server") { participants()["general_contractor"].takeIf { it == listOf(2 to listOf(2)) } }
        // The count drops back to one, the entry outside the general contractor.
        AppRun.waitFor("the organization gone from the list") { AppRun.texts(project).count { it == "ООО «Электромонтаж»" }.takeIf { it == 1 } }
        close(project)
    }
}

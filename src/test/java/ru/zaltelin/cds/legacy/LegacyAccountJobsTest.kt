/*
 * Runs the legacy account screens end to end under Robolectric, starting each test from signIn,
 * which reaches MainActivity through signInIntent. Each test works the drawer, switches, dialogs
 * and launched activities, then reads the effect back. It looks at the UI, the toasts, the Room
 * request queue or Realm, or asks the StubServer directly through api over HttpURLConnection.
 * Every activity goes through start, which records its controller in open, so stop can destroy
 * them newest first before stopping the server and calling AppRun.newProcess. Slow results are
 * polled with AppRun.waitFor, whose lambdas return null until their condition holds, which is why
 * most checks end in takeIf.
 */
package ru.zaltelin.cds.legacy

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.realm.Realm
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
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.LoginActivity
import ru.zaltelin.cds.activities.LoginComposeActivity
import ru.zaltelin.cds.activities.MainActivity
import ru.zaltelin.cds.activities.NoteActivity
import ru.zaltelin.cds.activities.ProjectActivity
import ru.zaltelin.cds.activities.SplashActivity
import ru.zaltelin.cds.activities.SystemSettingsActivity
import ru.zaltelin.cds.db.DatabaseClient
import ru.zaltelin.cds.entities.realm.ProjectStructureEntity
import ru.zaltelin.cds.services.PushService
import ru.zaltelin.cds.services.SystemSettingsService
import ru.zaltelin.cds.services.UserService
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * The legacy app's account jobs (settings, profile, offline queue and sync, server settings, help, favourites,
 * push messages), each run from the corporate sign-in as a person would, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LegacyAccountJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Port 0 asks for any free port, so url reads the real port from server.address instead of
     * using a fixed number.
     */
    private val server = StubServer.start(0, null)
    /**
     * This is a getter, so the address is rebuilt on each use. The trailing slash matters: api
     * appends paths straight after it, and serverUrlIsSavedAndUsed expects the saved setting to
     * equal this exact string.
     */
    private val url get() = "http://127.0.0.1:${server.address.port}/api/"
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Controllers are kept in start order. stop walks them in reverse, and close removes an entry
     * early so it is not destroyed twice.
     */
    private val open = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        // runCatching lets one failing teardown pass without skipping the remaining controllers or
        // the server stop after them.
        open.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop(0)
        AppRun.newProcess()
    }

    // ---- the way in: launcher, corporate sign-in form, main screen ----

    private fun signIn(): MainActivity {
        // The project title must be visible before signIn returns, so every test starts from a
        // main screen that has loaded the project list.
        val main = start(MainActivity::class.java, signInIntent(context, compose, url), "Жилой дом на Лесной")
        // Draining this entry means the next read of started activities returns the launch the
        // test itself triggers.
        shadowOf(main).nextStartedActivity // the runtime permissions request
        return main
    }

    private fun <A : Activity> start(cls: Class<A>, intent: Intent, vararg shown: String): A {
        // The intent comes from the app, so this check fails the test if the app launched a
        // different screen than the one expected.
        assertEquals(cls.name, intent.component?.className)
        // setup() drives the activity through create, start, resume and visible, so its views can
        // be searched at once.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        open += controller
        // Each expected text is checked with see before the activity is handed back.
        shown.forEach { see(controller.get(), it) }
        return controller.get()
    }

    private fun close(activity: Activity) {
        // first throws if the activity was never started through start. Removing it from open
        // keeps stop from destroying it a second time.
        open.first { it.get() === activity }.also { open -= it }.pause().stop().destroy()
    }

    private fun drawer(main: MainActivity, item: Int) {
        // performIdentifierAction with flag 0 acts as a tap on the drawer item. Idling the main
        // looper then runs the fragment switch it posts.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the shown text (or the clickable row holding it). */
    private fun tap(activity: Activity, text: String) {
        // view finds the text or its clickable row. Idling afterwards lets click handlers that
        // post work finish before the next step.
        click(view(activity, text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(field: EditText, text: String, done: Boolean = false) {
        field.setText(text)
        // setText alone fires no editor action. The profile fields are only confirmed after DONE,
        // as the "Профиль сохранён" toasts that follow show.
        if (done) field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /**
     * The cast fails if the latest dialog is not an androidx AlertDialog. Only the positive button
     * is pressed.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * showedToast stays true for the same text until ShadowToast.reset, so tests reset before
     * expecting a text that may already have been shown.
     */
    private fun toast(text: String) = AppRun.waitFor("the toast \"$text\"") { ShadowToast.showedToast(text).takeIf { it } }

    // ---- the server stand-in, read as the next client would ----

    private fun api(method: String, path: String, body: String? = null, token: String? = UserService(context).getToken()): JsonObject {
        val c = URL(url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Access-Token", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val status = c.responseCode
        // HttpURLConnection throws on inputStream for statuses of 400 and above, so the error body
        // is read from errorStream instead.
        val text = (if (status < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        // The HTTP status is added into the returned object, so the sign-out check can read 401
        // from it. A body that is not a JSON object makes asJsonObject throw.
        return JsonParser.parseString(text).asJsonObject.apply { addProperty("status", status) }
    }

    // ---- the device's network, as the app checks it ----

    private fun network(up: Boolean) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active NetworkInfo is set to Wi-Fi, CONNECTED or DISCONNECTED, with isConnected
        // following up. This covers checks that read the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, up))
        val net = ShadowNetwork.newInstance(1)
        // Registered callbacks are told onAvailable or onLost as well, for code that listens
        // rather than asks. toList() copies the list so a callback that unregisters itself does
        // not disturb the loop.
        shadowOf(cm).networkCallbacks.toList().forEach { if (up) it.onAvailable(net) else it.onLost(net) }
    }

    /**
     * A getter, so each use asks DatabaseClient for the DAO of the same app database.
     */
    private val queue get() = DatabaseClient.getInstance(context).appDatabase.requestQueueDao()

    /**
     * The socket binds a free port and closes at once, so connecting to that port finds nothing
     * listening.
     */
    private fun closedPort() = ServerSocket(0).use { it.localPort }

    @Test
    fun settingsSwitchesAreSavedRefreshAndSignOut() {
        val main = signIn()
        drawer(main, R.id.nav_settings)
        val email = main.findViewById<SwitchCompat>(R.id.notifyEmail)
        val hideTitles = main.findViewById<SwitchCompat>(R.id.additionalHideTabsTitles)
        // These starting values come from the stub server's seeded user settings: e-mail
        // notifications on, hidden tab titles off.
        assertTrue(email.isChecked)
        assertFalse(hideTitles.isChecked)
        email.performClick()
        hideTitles.performClick()
        AppRun.waitFor("the switches on the server") {
            // The server stores the switches as ints, so after both taps it must report email 0
            // and hideTabsTitles 1.
            api("GET", "user-setting").getAsJsonObject("data").takeIf { it["email"].asInt == 0 && it["hideTabsTitles"].asInt == 1 }
        }

        // refresh all: nothing opened yet, then with the project opened once
        val refresh = main.findViewById<Button>(R.id.btnRefresh)
        // With no project opened yet, confirming the refresh ends in the "Нет открытых ранее
        // проектов" toast.
        refresh.performClick()
        confirm()
        toast("Нет открытых ранее проектов")
        // The button is disabled while a refresh runs, so the test waits for it before leaving the
        // settings screen.
        AppRun.waitFor("the refresh button back") { refresh.isEnabled.takeIf { it } }
        drawer(main, R.id.nav_projects)
        tap(main, "Жилой дом на Лесной")
        // Opening the project once and destroying it gives the second refresh a project to reload.
        close(start(ProjectActivity::class.java, AppRun.nextStarted(main), "Секция 1"))
        drawer(main, R.id.nav_settings)
        // The reset keeps the next toast check from being met by toasts shown earlier.
        ShadowToast.reset()
        main.findViewById<Button>(R.id.btnRefresh).let { button ->
            button.performClick()
            confirm()
            toast("Данные обновлены")
            // Both the enabled state and the restored label "Обновить" mark the end of the
            // refresh.
            AppRun.waitFor("the refresh button back") { (button.isEnabled && button.text == "Обновить").takeIf { it } }
        }

        // sign-out: the legacy sign-in screen, and the server closed the session
        val token = UserService(context).getToken()
        main.findViewById<View>(R.id.btnLogout).performClick()
        confirm()
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted(main).component?.className)
        // A 401 for the old token shows that the server ended the session, not just the app.
        AppRun.waitFor("the session closed") { (api("GET", "user-setting", token = token)["status"].asInt == 401).takeIf { it } }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-mdpi") // the photo (100 px here) is cropped to the avatar's 64 dp
    fun profileNamePhonePasswordAndAvatarAreSaved() {
        val main = signIn()
        drawer(main, R.id.nav_profile)
        see(main, "user@example.com")
        val name = main.findViewById<EditText>(R.id.nameInput)
        // DONE saves the name; the toast and the drawer header then confirm it.
        type(name, "Пётр Иванов", done = true)
        toast("Профиль сохранён")
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.userName)
        // The drawer header shows the saved name only once it has been stored, so this is polled.
        AppRun.waitFor("the new name in the drawer") { header.text.toString().takeIf { it == "Пётр Иванов" } }
        main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        ShadowToast.reset()
        type(main.findViewById(R.id.phoneInput), "+79990001122", done = true)
        toast("Профиль сохранён")

        // a mismatched confirmation is refused, a matching one changes the password
        ShadowToast.reset()
        type(main.findViewById(R.id.passwordInput), "newpass1")
        // Typing into the confirm field with DONE triggers the check against the password field
        // above.
        type(main.findViewById(R.id.passwordConfirmInput), "newpass2", done = true)
        toast("Пароли не совпадают")
        ShadowToast.reset()
        type(main.findViewById(R.id.passwordConfirmInput), "newpass1", done = true)
        toast("Профиль сохранён")

        // the avatar from the camera
        ShadowToast.reset()
        main.findViewById<View>(R.id.avatarButton).performClick()
        val choice = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Item 0 of the avatar choice list is taken, and the assertion below confirms it launched
        // the camera.
        choice.performItemClick(choice.adapter.getView(0, null, choice), 0, 0)
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera result is delivered as RESULT_OK with no data intent. The save toast that
        // follows shows a photo is uploaded from it.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        toast("Профиль сохранён")

        // the next sign-in on the server: new password, name, phone and avatar
        val user = api("POST", "auth", """{"login":"user@example.com","password":"newpass1"}""", token = null).getAsJsonObject("data")
        assertEquals("Пётр Иванов", user["fullName"].asString)
        assertEquals("+79990001122", user["phone"].asString)
        assertFalse(user["avatar"].isJsonNull)

        // signed in again on the sign-in screen: the photo comes back from the server, and the drawer shows it at 64 dp
        val photo = URL(user["avatar"].asString).readBytes()
        drawer(main, R.id.nav_settings)
        main.findViewById<View>(R.id.btnLogout).performClick()
        confirm()
        val login = start(LoginActivity::class.java, AppRun.nextStarted(main))
        shadowOf(login).clearNextStartedActivities() // the camera's request, still listed
        // The legacy sign-in form needs the server address as well as the login and password.
        type(login.findViewById(R.id.apiUrl), url)
        type(login.findViewById(R.id.input_email), "user@example.com")
        type(login.findViewById(R.id.input_password), "newpass1")
        login.findViewById<View>(R.id.btn_login).performClick()
        val again = start(MainActivity::class.java, AppRun.nextStarted(login))
        // The app is expected to write the downloaded avatar to filesDir/user_avatar.jpg, byte for
        // byte equal to the server's copy.
        AppRun.waitFor("the photo downloaded") { File(context.filesDir, "user_avatar.jpg").readBytes().contentEquals(photo).takeIf { it } }
        again.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        val avatar = again.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<ImageView>(R.id.avatar)
        // At mdpi 1 dp is 1 px, so the 100 px photo shown at the avatar's 64 dp gives a bitmap 64
        // px wide.
        assertEquals(64, AppRun.waitFor("the avatar in the drawer") { (avatar.drawable as? BitmapDrawable)?.bitmap }.width)
    }

    @Test
    fun changeMadeOfflineIsQueuedListedAndSent() {
        val main = signIn()
        // Making note 1 a favourite on the server first is what lets the favourites list offer it.
        api("POST", "favorites/add", """{"bind_to":"note","bind_id":1}""")
        drawer(main, R.id.nav_favorites)
        tap(main, "Трещина в стяжке пола")
        val note = start(NoteActivity::class.java, AppRun.nextStarted(main), "Трещина в стяжке пола")

        // the server can't be reached and the device has no network
        SystemSettingsService(context).saveCorporateUrl("http://127.0.0.1:${closedPort()}/api/")
        network(false)
        // The comment field is found through addComment's parent, so the field next to that button
        // is used.
        type((note.findViewById<View>(R.id.addComment).parent as ViewGroup).findViewById(R.id.comment), "Проверить после заливки")
        note.findViewById<View>(R.id.addComment).performClick()
        see(note, "Проверить после заливки")
        // The note shows the comment at once, but the change must also land in the request queue
        // for later sending.
        AppRun.waitFor("the comment queued") { queue.getAll().blockingGet().takeIf { it.isNotEmpty() } }
        close(note)

        drawer(main, R.id.nav_sync)
        // The sync screen lists the queued item by its kind ("Комментарий") and the note it
        // belongs to ("Замечание №1").
        see(main, "Комментарий")
        see(main, "Замечание №1")
        main.findViewById<View>(R.id.btnUpload).performClick()
        // Upload is refused while the device is offline, and the queue is kept.
        toast("Нужно подключение к сети")

        // back online: the queue is sent from the sync screen
        SystemSettingsService(context).saveCorporateUrl(url)
        network(true)
        main.findViewById<View>(R.id.btnUpload).performClick()
        toast("Комментарий добавлен")
        see(main, "Все данные отправлены")
        val comments = api("GET", "project/1/project-structure/3/note/1").getAsJsonObject("data").getAsJsonArray("noteComments")
        // The assertion message is the whole comment array, so a failure shows what the server
        // has.
        assertTrue(comments.toString(), comments.any { it.asJsonObject["content"]?.asString == "Проверить после заливки" })
    }

    @Test
    fun serverUrlIsSavedAndUsed() {
        val main = signIn()
        drawer(main, R.id.nav_settings)
        main.findViewById<View>(R.id.systemSettings).performClick()
        val settingsIntent = AppRun.nextStarted(main)
        val settings = start(SystemSettingsActivity::class.java, settingsIntent)
        val field = settings.findViewById<EditText>(R.id.apiUrl)
        // The field starts with the address used at sign-in.
        assertEquals(url, field.text.toString())
        type(field, "не адрес")
        settings.findViewById<View>(R.id.saveButton).performClick()
        // Text that is not a URL is rejected with a toast and does not restart the app.
        toast("Неверный адрес сервера")

        // a server that doesn't answer: the restarted app can't load and goes to the sign-in screen
        type(field, "http://127.0.0.1:${closedPort()}/api")
        settings.findViewById<View>(R.id.saveButton).performClick()
        var restart = AppRun.nextStarted(settings)
        // A valid address restarts the app with FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val splash = start(SplashActivity::class.java, restart)
        // With nothing listening at the saved address, SplashActivity cannot load and moves on to
        // LoginComposeActivity.
        assertEquals(LoginComposeActivity::class.java.name, AppRun.nextStarted(splash).component?.className)

        // the server's address again (without the closing slash): the restarted app loads from it
        val again = start(SystemSettingsActivity::class.java, settingsIntent)
        type(again.findViewById(R.id.apiUrl), url.removeSuffix("/"))
        again.findViewById<View>(R.id.saveButton).performClick()
        // The saved address gains the closing slash: "…/api" typed becomes "…/api/", the same as
        // url.
        assertEquals(url, SystemSettingsService(context).apiUrl)
        restart = AppRun.nextStarted(again)
        val splash2 = start(SplashActivity::class.java, restart)
        // With the working address, the restart passes through the splash screen to MainActivity
        // and loads the project list.
        start(MainActivity::class.java, AppRun.nextStarted(splash2), "Жилой дом на Лесной")
    }

    @Test
    fun helpShowsItsRows() {
        val main = signIn()
        drawer(main, R.id.nav_help)
        listOf("Инструкция", "Видео", "Сайт", "E-mail поддержки", "Телефон 1", "Телефон 2", "Оценить", "Сообщить об ошибке").forEach { see(main, it) }
        tap(main, "E-mail поддержки")
        // The support e-mail row launches an ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, AppRun.nextStarted(main).action)
        tap(main, "Телефон 1")
        // The phone row launches an ACTION_DIAL intent.
        assertEquals(Intent.ACTION_DIAL, AppRun.nextStarted(main).action)
    }

    @Test
    fun favouritesListTheServersAndOpenTheirScreens() {
        val main = signIn()
        // Three favourites are added on the server: structure 2, document 1 and note 1.
        for ((to, id) in listOf("structure" to 2, "document" to 1, "note" to 1)) api("POST", "favorites/add", """{"bind_to":"$to","bind_id":$id}""")
        drawer(main, R.id.nav_favorites)
        // The favourites screen lists each item under its group heading: documents, notes and
        // structures.
        listOf("Документы", "План 1 этажа", "Замечания", "Трещина в стяжке пола", "Структура", "Секция 1").forEach { see(main, it) }

        tap(main, "Секция 1")
        val structure = start(ProjectActivity::class.java, AppRun.nextStarted(main), "Этаж 1")
        // The structure favourite opens ProjectActivity on structure 2.
        assertEquals(2, structure.intent.getIntExtra("structureId", 0))
        close(structure)
        tap(main, "Трещина в стяжке пола")
        start(NoteActivity::class.java, AppRun.nextStarted(main), "Трещина в стяжке пола").also { close(it) }
        tap(main, "План 1 этажа")
        // The document opens by an intent carrying its title. Only the intent is checked; the
        // activity is not built.
        assertEquals("План 1 этажа", AppRun.nextStarted(main).getStringExtra("documentTitle"))

        // without a network a tap opens nothing
        network(false)
        tap(main, "Секция 1")
        toast("Нужно подключение к сети")
        // A tap while offline shows the toast and starts nothing.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun pushMessagesChangeTheLocalProjects() {
        val main = signIn()
        fun push(action: String, project: String, title: String? = null) {
            // Each push is a Firebase messaging intent with an "action" extra and a JSON "data"
            // extra wrapping the project under "project".
            val intent = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("action", action).putExtra("data", """{"project":$project}""")
            // Notification title and body extras are added only when title is given, so only those
            // pushes are expected to post a notification.
            title?.let { intent.putExtra("gcm.notification.title", it).putExtra("gcm.notification.body", "Проекты изменены") }
            // The service is created, handed the one intent and destroyed. Idling the main looper
            // then runs the work it posted.
            Robolectric.buildService(PushService::class.java, intent).create().startCommand(0, 1).destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun projects(shown: String = "Жилой дом"): List<String> {
            // Switching to favourites and back to projects rebuilds the project list from local
            // data before it is read.
            drawer(main, R.id.nav_favorites)
            drawer(main, R.id.nav_projects)
            see(main, shown)
            return AppRun.texts(main)
        }
        // True when Realm holds a ProjectStructureEntity for the project, which is the structure
        // stored on first opening it.
        fun stored(projectId: Long) = Realm.getDefaultInstance().use { it.where(ProjectStructureEntity::class.java).equalTo("projectId", projectId).findFirst() != null }
        // project 1 opened on this phone stores its structure; project 2 is only listed
        see(main, "Склад на Заводской")
        tap(main, "Жилой дом на Лесной")
        close(start(ProjectActivity::class.java, AppRun.nextStarted(main), "Секция 1"))
        assertTrue(stored(1))
        // The server's first two projects are taken in order as the house (id 1) and the
        // warehouse.
        val (house, warehouse) = api("GET", "project").getAsJsonArray("data").map { it.asJsonObject }
        push("delete_project", warehouse.toString())
        AppRun.waitFor("the listed project removed") { projects().takeIf { "Склад на Заводской" !in it } }

        // the projects as the server sends them: a new one with its structure, and project 1 renamed
        val school = house.deepCopy().apply {
            addProperty("id", 2); addProperty("title", "Школа на Садовой"); addProperty("root_structure_id", 20)
            addProperty("structure", """{"id":20,"title":"Школа на Садовой"}""")
        }.toString()
        push("add_project", school, title = "Новый проект")
        AppRun.waitFor("the pushed project") { projects().find { it == "Школа на Садовой" } }
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // The notification posted last carries the push's title.
        assertEquals("Новый проект", shown.last().extras.getString("android.title"))

        // apply changes house itself, so the delete push below sends the renamed project too.
        push("update_project", house.apply { addProperty("title", "Жилой дом на Лесной, корпус 2") }.toString())
        AppRun.waitFor("the renamed project") { projects().find { it == "Жилой дом на Лесной, корпус 2" } }
        push("delete_project", house.toString())
        // The default "Жилой дом" would no longer be shown, so the wait is for the school's title
        // instead.
        AppRun.waitFor("the opened project removed") { projects("Школа на Садовой").takeIf { "Жилой дом на Лесной, корпус 2" !in it } }
        // Deleting a project that was opened also removes its stored structure from Realm.
        assertFalse(stored(1))
    }
}

/*
 * Tests corporate sign-in from start to finish against a StubServer that each test instance starts
 * for itself. signIn builds the launcher (SplashActivity), launches the activity it starts,
 * switches that form to corporate mode and types the e-mail, password and server URL. It returns
 * the activity the form starts, or null when it refuses. showsProjects takes that intent, builds
 * MainActivity from it and waits for the server's project to appear. drawerSignOutAndLegacySignIn
 * also walks the drawer, signs out and signs in again on the View-based LoginActivity. After each
 * test, the server is stopped and AppRun.newProcess is called.
 */
package ru.zaltelin.cds.start

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import com.google.android.material.navigation.NavigationView
import org.robolectric.shadows.ShadowDialog
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.LoginActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zaltelin.cds.activities.LoginComposeActivity
import ru.zaltelin.cds.activities.MainActivity
import ru.zaltelin.cds.activities.SplashActivity
import ru.zaltelin.cds.services.UserService
import ru.zaltelin.cds.stubserver.StubServer

/**
 * Corporate sign-in typed into the sign-in screen the launcher opens (and into the legacy one that sign-out
 * opens), checked by the server stand-in at the URL typed in the form.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = StubServer.start(0, null)
    /**
     * Rebuilt from server.address on every read, so the form always gets the port the server
     * actually bound, and never a fixed one.
     */
    private val url get() = "http://127.0.0.1:${server.address.port}/api/"

    @After
    fun stop() {
        // Runs after every test with a zero delay, so the port is released before
        // AppRun.newProcess.
        server.stop(0)
        AppRun.newProcess()
    }

    /** Launcher → sign-in screen in corporate mode; types what is given and returns the started activity, if any. */
    private fun signIn(email: String, password: String, expectStart: Boolean): Intent? {
        // The launcher chooses the first screen by itself; the intent it starts is then launched
        // under ActivityScenario, so the compose rule can find that screen's nodes.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = AppRun.nextStarted(splash.get())
        splash.destroy()
        ActivityScenario.launch<LoginComposeActivity>(next).use { login ->
            compose.waitUntil(20_000) { compose.onAllNodesWithText("ВОЙТИ").fetchSemanticsNodes().isNotEmpty() }
            // Corporate mode adds the server URL as the third text field, which index 2 below
            // relies on.
            compose.onNodeWithText("Корпоративный вход").performClick()
            // Fields are matched by their order alone: 0 is the e-mail, 1 the password and 2 the
            // server URL.
            val fields = compose.onAllNodes(hasSetTextAction())
            if (email.isNotEmpty()) fields[0].performTextInput(email)
            fields[1].performTextInput(password)
            fields[2].performTextInput(url)
            // With no e-mail the button must stay disabled; nothing is clicked and null is
            // returned, which emptyEmailIsRefused asserts.
            if (email.isEmpty()) {
                compose.onNodeWithText("ВОЙТИ").assertIsNotEnabled()
                return null
            }
            compose.onNodeWithText("ВОЙТИ").performScrollTo().performClick()
            var started: Intent? = null
            // Polls for up to 20 s. The && binds first, so any started activity ends the wait, and
            // the error text ends it only when expectStart is false. For the wrong password,
            // started stays null and null is returned. If neither happens, waitUntil throws and
            // the test fails.
            compose.waitUntil(20_000) {
                login.onActivity { started = shadowOf(it).nextStartedActivity }
                started != null || !expectStart && compose.onAllNodesWithText("Неверный логин или пароль").fetchSemanticsNodes().isNotEmpty()
            }
            return started
        }
    }

    /** Opens MainActivity from [intent] and waits for the data file's project on its projects tab. */
    private fun showsProjects(intent: Intent) {
        // Fails unless the login screen started MainActivity; the same intent then builds
        // MainActivity directly under Robolectric.
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        AppRun.waitFor("the project list") { AppRun.texts(main.get()).find { it == "Жилой дом на Лесной" } }
        // MainActivity asked for its runtime permissions
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main.get()).nextStartedActivity.action)
        main.destroy()
    }

    @Test
    fun corporateSignInOpensTheUsersProjectsAndIsStored() {
        showsProjects(signIn("user@example.com", "secret", expectStart = true)!!)
        // A stored token shows that the sign-in was saved, which the second launcher run below
        // depends on.
        assertTrue(UserService(ApplicationProvider.getApplicationContext()).getToken().isNotEmpty())

        // the stored user: the launcher now loads the server's data and opens the main screen itself
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = AppRun.nextStarted(splash.get())
        splash.destroy()
        showsProjects(next)
    }

    @Test
    fun drawerSignOutAndLegacySignIn() {
        // With expectStart = true, signIn either returns a non-null intent or fails in waitUntil,
        // so no null reaches buildActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn("user@example.com", "secret", expectStart = true)).setup()
        val menu = main.get().findViewById<NavigationView>(R.id.nav_view).menu
        val navController = Navigation.findNavController(main.get(), R.id.nav_host_fragment)
        // Each drawer item is fired through the menu, and the main looper is drained so the
        // navigation runs. The destination must then carry the same id; the item's resource name
        // serves as the failure message.
        for (id in listOf(R.id.nav_favorites, R.id.nav_help, R.id.nav_profile, R.id.nav_sync, R.id.nav_projects, R.id.nav_settings)) {
            menu.performIdentifierAction(id, 0)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(main.get().resources.getResourceName(id), id, navController.currentDestination?.id)
        }
        // Robolectric's nextStartedActivity takes the permission request off the queue of started
        // activities, so the sign-out's start is read next.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main.get()).nextStartedActivity.action)
        // sign-out from the settings screen opens the legacy sign-in screen
        main.get().findViewById<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Taken after the dialog's positive button is clicked; it must be LoginActivity, not the
        // Compose sign-in screen.
        val legacy = AppRun.nextStarted(main.get())
        main.destroy()
        assertEquals(LoginActivity::class.java.name, legacy.component?.className)

        // The legacy screen is View-based, so its fields are filled with setText and the button is
        // clicked without the compose rule.
        val login = Robolectric.buildActivity(LoginActivity::class.java, legacy).setup()
        login.get().findViewById<EditText>(R.id.apiUrl).setText(url)
        login.get().findViewById<EditText>(R.id.input_email).setText("user@example.com")
        login.get().findViewById<EditText>(R.id.input_password).setText("secret")
        login.get().findViewById<View>(R.id.btn_login).performClick()
        val next = AppRun.nextStarted(login.get())
        login.destroy()
        showsProjects(next)
    }

    @Test
    fun wrongPasswordShowsTheServersErrorAndStays() {
        // The wait in signIn ends on the error text, so a null result means nothing was started.
        assertNull(signIn("user@example.com", "wrong1", expectStart = false))
    }

    @Test
    fun emptyEmailIsRefused() {
        assertNull(signIn("", "secret", expectStart = false))
    }
}

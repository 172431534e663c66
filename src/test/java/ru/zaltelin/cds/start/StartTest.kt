/*
 * Checks the first launch with no stored user. SplashActivity is built under Robolectric and must
 * start LoginComposeActivity. That activity is then launched until the ВОЙТИ text is shown, and
 * the screen is saved as a picture. Native graphics mode and the fixed screen qualifiers on the
 * class let the screen be drawn as real pixels at one size. A StubServer is started for each test
 * instance and stopped afterwards.
 */
package ru.zaltelin.cds.start

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import org.junit.After
import io.sentry.Sentry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.zaltelin.cds.activities.LoginComposeActivity
import ru.zaltelin.cds.activities.SplashActivity
import ru.zaltelin.cds.stubserver.StubServer

/**
 * The program's start: the server stand-in, then MainApplication and the launcher (SplashActivity).
 * With no stored user it opens the sign-in screen, saved to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = StubServer.start(0, null)

    @After
    fun stop() {
        server.stop(0)
        AppRun.newProcess()
    }

    @Test
    fun launcherWithoutUserOpensSignIn() {
        // Checked before the launcher is built, so the assertion covers the app as it starts.
        assertFalse("Sentry sends nothing", Sentry.isEnabled())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = AppRun.nextStarted(splash.get())
        splash.destroy()
        assertEquals(LoginComposeActivity::class.java.name, next.component?.className)

        ActivityScenario.launch<LoginComposeActivity>(next).use { login ->
            compose.waitUntil(20_000) { compose.onAllNodesWithText("ВОЙТИ").fetchSemanticsNodes().isNotEmpty() }
            login.onActivity {
                // The picture is taken only after the wait above has seen the button text, so it
                // shows the finished form.
                val file = AppRun.screenshot(it, "start-screen")
                println("The app shows ${it.javaClass.simpleName} (sign-in form); server stand-in at " +
                    "http://127.0.0.1:${server.address.port}/api/; picture: ${file.absolutePath}")
            }
        }
    }
}

package ru.zaltelin.cds.start

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zaltelin.cds.activities.LoginComposeActivity
import ru.zaltelin.cds.domain.usecase.LogoutUseCase
import ru.zaltelin.cds.services.SystemSettingsService
import java.net.ServerSocket
import ru.zaltelin.cds.stubserver.StubServer

/**
 * Cloud (fast start) registration and sign-in with the e-mail code, against the server stand-in.
 * The server URL is saved as the system settings screen saves it; the codes are read from the
 * server's log on stdout, as a person would read them.
 */
@RunWith(RobolectricTestRunner::class)
class CloudSignInTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = StubServer.start(0, null)
    private val log = AppRun.Printed()

    init {
        // a corporate server saved by an earlier sign-in, now closed, and the cloud mode's own address
        val context = ApplicationProvider.getApplicationContext<Context>()
        SystemSettingsService(context).saveCorporateUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/api/")
        context.getSharedPreferences("apiUrl", Context.MODE_PRIVATE).edit().putString("cloudUrl", "http://127.0.0.1:${server.address.port}/api/").commit()
    }

    @After
    fun stop() {
        log.close()
        server.stop(0)
        AppRun.newProcess()
    }

    private fun waitText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun fields(): SemanticsNodeInteractionCollection = compose.onAllNodes(hasSetTextAction())

    /** The last code the server logged for [email]. */
    private fun code(email: String): String {
        val re = Regex("code for ${Regex.escape(email)}: (\\d{6})")
        var code: String? = null
        compose.waitUntil(20_000) { code = re.findAll(log.text()).lastOrNull()?.groupValues?.get(1); code != null }
        return code!!
    }

    /** Types [code] into the code dialog box by box and confirms it. */
    private fun enterCode(code: String, beforeConfirm: () -> Unit = {}) {
        waitText("Подтвердить")
        code.forEachIndexed { i, d -> compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[i].performTextInput(d.toString()) }
        beforeConfirm()
        compose.onNodeWithText("Подтвердить").performClick()
    }

    /** Fast-start sign-in form: e-mail and password, then the code step. */
    private fun signIn(email: String, password: String) {
        waitText("ВОЙТИ")
        fields()[0].performTextInput(email)
        fields()[1].performTextInput(password)
        compose.onNodeWithText("ВОЙТИ").performScrollTo().performClick()
        waitText("Код из письма")
    }

    private fun launch() = ActivityScenario.launch(LoginComposeActivity::class.java)

    @Test
    fun registrationConfirmsTheCodeThenSignInAgain() {
        launch().use {
            waitText("ВОЙТИ")
            compose.onNodeWithText("Регистрация").performScrollTo().performClick()
            waitText("Повтор пароля *")
            listOf("Петров", "Пётр", "", "new@example.com", "9123456789", "newpass", "newpass").forEachIndexed { i, v ->
                if (v.isNotEmpty()) fields()[i].performScrollTo().performTextInput(v)
            }
            compose.onNode(isToggleable()).performScrollTo().performClick()
            compose.onAllNodesWithText("Регистрация").onLast().performScrollTo().performClick()
            waitText("Подтверждение e-mail")
            enterCode(code("new@example.com"))
            waitText("Аккаунт")
        }
        // signs out as the settings screen does (a cloud sign-out), then signs in with the new account
        runBlocking { GlobalContext.get().get<LogoutUseCase>()(true).last() }
        launch().use {
            signIn("new@example.com", "newpass")
            enterCode(code("new@example.com"))
            waitText("Аккаунт")
        }
    }

    @Test
    fun cloudSignInWithTheCode() {
        launch().use {
            waitText("ВОЙТИ")
            fields()[1].performTextInput("secret")
            compose.onNodeWithText("ВОЙТИ").assertIsNotEnabled()
            fields()[0].performTextInput("user@example.com")
            compose.onNodeWithText("ВОЙТИ").performScrollTo().performClick()
            waitText("Код из письма")
            enterCode(code("user@example.com"))
            waitText("Аккаунт")
        }
    }

    @Test
    fun wrongCodeIsRefusedWithTheServersMessage() {
        launch().use {
            signIn("user@example.com", "secret")
            val right = code("user@example.com")
            // the dialog shows the message for the server's VERIFICATION_CODE_INVALID for 3 s: the clock is stepped by hand to see it
            enterCode(if (right == "000000") "111111" else "000000") { compose.mainClock.autoAdvance = false }
            val deadline = System.currentTimeMillis() + 20_000
            while (compose.onAllNodesWithText("Неверный код подтверждения. Проверьте и попробуйте снова.").fetchSemanticsNodes().isEmpty()) {
                assertTrue("the server's message is shown", System.currentTimeMillis() < deadline)
                compose.mainClock.advanceTimeByFrame()
                Thread.sleep(20)
            }
        }
    }
}

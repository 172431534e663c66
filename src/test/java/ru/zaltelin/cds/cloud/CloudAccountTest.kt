package ru.zaltelin.cds.cloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zaltelin.cds.presentation.main.navigationDebounceMs
import org.robolectric.Shadows.shadowOf
import ru.zaltelin.cds.activities.LoginComposeActivity
import ru.zaltelin.cds.start.AppRun
import ru.zaltelin.cds.stubserver.StubServer

/**
 * The cloud account app (AuthorizedApp) after a cloud sign-in against the server stand-in: the
 * drawer's screens, the licence gate, plans and payments, organizations, employees and projects.
 * The app's payments stay unpaid, so the sections behind AccountUiState.hasAccess stay veiled: a
 * touch on them is taken by the veil. The tests of those sections first record a paid order of
 * licences through the stand-in's own test call, as the payment provider would.
 */
@RunWith(RobolectricTestRunner::class)
class CloudAccountTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = StubServer.start(0, null)
    private val base = "http://127.0.0.1:${server.address.port}"
    private val log = AppRun.Printed()

    init {
        // the cloud mode's own server address
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("apiUrl", Context.MODE_PRIVATE).edit().putString("cloudUrl", "$base/api/").commit()
    }

    @After
    fun stop() {
        log.close()
        server.stop(0)
        AppRun.newProcess()
    }

    private fun has(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun waitText(text: String, substring: Boolean = false) = compose.waitUntil(20_000) { has(text, substring) }

    /** Scrolls the screen's lazy list (the account's, the plans') to the item showing [text], once it is there. */
    private fun onList(text: String): SemanticsNodeInteraction {
        compose.waitUntil(20_000) { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess }
        return compose.onNodeWithText(text)
    }

    private fun field(placeholder: String) = compose.onNode(hasSetTextAction() and hasText(placeholder))

    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performScrollTo().performClick()

    private fun editable(text: String) =
        SemanticsMatcher("EditableText = $text") { it.config.getOrNull(SemanticsProperties.EditableText)?.text == text }

    private fun back() = compose.onNodeWithContentDescription("Назад").performClick()

    private var lastDrawerTap = 0L

    /** Opens [label] from the drawer; AuthorizedApp ignores a drawer tap within navigationDebounceMs of the last one. */
    private fun drawer(label: String) {
        compose.waitUntil { System.currentTimeMillis() - lastDrawerTap > navigationDebounceMs }
        compose.onNodeWithContentDescription("Меню").performClick()
        compose.onNode(hasText(label) and isSelectable()).performScrollTo().performClick()
        lastDrawerTap = System.currentTimeMillis()
    }

    /**
     * Signs user@example.com in through the fast-start form and its e-mail code, then skips the tour;
     * with [paidLicences], a paid order of that many licences is recorded first.
     */
    private fun signIn(paidLicences: Int = 0): ActivityScenario<LoginComposeActivity> {
        if (paidLicences > 0) StubServer.payLicences(server, "user@example.com", paidLicences)
        val scenario = ActivityScenario.launch(LoginComposeActivity::class.java)
        waitText("ВОЙТИ")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("user@example.com")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("secret")
        compose.onNodeWithText("ВОЙТИ").performScrollTo().performClick()
        waitText("Подтвердить")
        val re = Regex("sign-in code for user@example\\.com: (\\d{6})")
        var code: String? = null
        compose.waitUntil(20_000) { code = re.find(log.text())?.groupValues?.get(1); code != null }
        code!!.forEachIndexed { i, d -> compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[i].performTextInput(d.toString()) }
        compose.onNodeWithText("Подтвердить").performClick()
        waitText("Доступно лицензий: $paidLicences из $paidLicences")
        waitText("Пропустить")
        compose.onNodeWithText("Пропустить").performClick()
        return scenario
    }

    /** Whether a TextView of the activity (a fragment's View screen) shows [text]. */
    private fun shown(activity: Activity, text: String): Boolean {
        fun walk(v: View): Boolean = v is TextView && v.isShown && v.text.toString() == text ||
            v is ViewGroup && (0 until v.childCount).any { walk(v.getChildAt(it)) }
        return walk(activity.window.decorView)
    }

    private fun activity(scenario: ActivityScenario<*>): Activity {
        var a: Activity? = null
        scenario.onActivity { a = it }
        return a!!
    }

    @Test
    fun drawerEntriesOpenTheirScreensWithTheServersData() {
        signIn().use { scenario ->
            // account: the client, its organization and projects from the server
            onList("Жилой дом на Лесной")
            onList("ООО «Заказчик»")
            // the licence's disk figures, one unit
            onList("Диск: 0.0 / 0 МБ")
            drawer("Профиль")
            waitText("Петров")
            assertTrue(has("user@example.com"))
            drawer("Помощь")
            compose.waitUntil(20_000) { shown(activity(scenario), "Инструкция") }
            drawer("Избранное")
            // the server has no favourites for this user: its empty answer shows the empty view
            compose.waitUntil(20_000) { "GET /api/favorites" in log.text() && shown(activity(scenario), "Нет данных") }
            drawer("Настройки")
            waitText("ВЫХОД")
            // projects of the organization chosen in the drawer's projects header
            compose.waitUntil { System.currentTimeMillis() - lastDrawerTap > navigationDebounceMs }
            compose.onNodeWithContentDescription("Меню").performClick()
            compose.onNode(hasText("Проекты") and hasClickAction()).performClick()
            compose.onNode(hasText("ООО «Заказчик»") and hasClickAction()).performClick()
            lastDrawerTap = System.currentTimeMillis()
            compose.waitUntil(20_000) { shown(activity(scenario), "Жилой дом на Лесной") }
            drawer("Аккаунт")
            waitText("Доступно лицензий: 0 из 0")
            // sign-out from the settings screen, after its confirmation
            drawer("Настройки")
            click("ВЫХОД")
            waitText("Выйти из аккаунта?")
            compose.onNodeWithText("Да").performClick()
            val next = AppRun.waitFor("the sign-in screen") { shadowOf(activity(scenario)).nextStartedActivity }
            assertEquals(LoginComposeActivity::class.java.name, next.component?.className)
        }
    }

    @Test
    fun theLicenceStaysUnpaidAndItsSectionsBlocked() {
        signIn().use { scenario ->
            // a touch on a veiled section does nothing; the demo request is refused by the server
            onList("ДОБАВИТЬ ОРГАНИЗАЦИЮ").performClick()
            compose.waitForIdle()
            assertTrue(!has("Новая организация"))
            onList("ЗАПРОСИТЬ ДЕМО-ДОСТУП").performClick()
            waitText("Демо-доступ не предоставляется")
            // payment history is empty, plans load, the promo dialog prices the plan with the code
            onList("ИСТОРИЯ").performClick()
            waitText("Нет платежей")
            back()
            onList("ОПЛАТИТЬ ЛИЦЕНЗИЮ").performClick()
            waitText("Бизнес")
            click("Старт")
            waitText("Укажите промокод (если есть)")
            compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("START10")
            waitText("Промокод применен")
            compose.onNodeWithText("Подтвердить").assertIsNotEnabled()
            // the dialog's body is cut off on the 470 dp high screen: the agreement box is ticked by its own action
            compose.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick)
            compose.onNodeWithText("Подтвердить").performClick()
            // the payment opens the server's payment page; the licence is still not paid
            val pay = AppRun.waitFor("the payment page") { shadowOf(activity(scenario)).nextStartedActivity }
            assertEquals(Intent.ACTION_VIEW, pay.action)
            assertTrue(pay.dataString!!, pay.dataString!!.startsWith("$base/pay/"))
            onList("Доступно лицензий: 0 из 0")
            onList("ИСТОРИЯ").performClick()
            waitText("pending")
            back()
            // the licence constructor leads to a payment page as well, then back to the account
            onList("ОПЛАТИТЬ ЛИЦЕНЗИЮ").performClick()
            onList("ПРОВЕСТИ РАСЧЕТ").performClick()
            waitText("Конструктор лицензий")
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("2")
            compose.waitUntil(20_000) { SemanticsProperties.Disabled !in compose.onNodeWithText("Купить").fetchSemanticsNode().config }
            click("Купить")
            val addon = AppRun.waitFor("the licence constructor's payment page") { shadowOf(activity(scenario)).nextStartedActivity }
            assertTrue(addon.dataString!!, addon.dataString!!.startsWith("$base/pay/"))
            // the sections stay veiled
            onList("СОЗДАТЬ ПРОЕКТ").performClick()
            compose.waitForIdle()
            assertTrue(!has("Новый проект"))
            onList("Доступно лицензий: 0 из 0")
        }
    }

    @Test
    fun organizationAndEmployeeAddedThroughTheScreens() {
        signIn(paidLicences = 2).use {
            onList("ДОБАВИТЬ ОРГАНИЗАЦИЮ").performClick()
            waitText("Новая организация")
            field("Введите название").performTextInput("ООО «Новая стройка»")
            field("Введите ИНН").performTextInput("7700000099")
            click("Добавить организацию")
            // the list is the server's next read
            onList("ВСЕ ОРГАНИЗАЦИИ").performClick()
            waitText("ООО «Новая стройка»")
            back()
            onList("ДОБАВИТЬ СОТРУДНИКА").performClick()
            waitText("Новый сотрудник")
            field("Поиск сотрудника").performTextInput("Кузнецов")
            waitText("Кузнецов Алексей Петрович")
            compose.onNodeWithText("Кузнецов Алексей Петрович").performClick()
            waitText("Введите название")
            compose.onAllNodesWithText("Введите название").onFirst().performClick()
            waitText("ООО «Новая стройка»")
            compose.onNodeWithText("ООО «Новая стройка»").performClick()
            click("ДОБАВИТЬ")
            onList("ВСЕ СОТРУДНИКИ").performClick()
            compose.waitUntil(20_000) { compose.onAllNodes(editable("ООО «Заказчик»")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(editable("ООО «Заказчик»")).performClick()
            waitText("ООО «Новая стройка»")
            compose.onNodeWithText("ООО «Новая стройка»").performClick()
            waitText("Кузнецов Алексей Петрович")
            // a named licence of the two paid ones is assigned to him
            compose.onNodeWithText("Кузнецов Алексей Петрович").performClick()
            compose.waitUntil(20_000) { compose.onAllNodes(editable("Нет")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(editable("Нет")).performClick()
            compose.onNodeWithText("Именная").performClick()
            click("Назначить")
            // saved, the list shows the server's message; left while it shows, the account still reloads
            waitText("Сотрудник сохранён")
            back()
            onList("Доступно лицензий: 1 из 2")
        }
    }

    @Test
    fun projectCreatedThenEditedShowsTheNewTitle() {
        signIn(paidLicences = 2).use {
            onList("СОЗДАТЬ ПРОЕКТ").performClick()
            waitText("Новый проект")
            field("Введите название").performTextInput("Склад на Озёрной")
            field("Введите шифр").performTextInput("SK-1")
            click("Добавить проект")
            // saved, the list shows the server's message over its rows until it goes
            waitText("Проект успешно создан")
            compose.waitUntil(20_000) { !has("Проект успешно создан") }
            onList("Склад на Озёрной")
            // the edit button on the project's row
            val row = onList("Склад на Озёрной").fetchSemanticsNode().boundsInRoot
            val edits = compose.onAllNodes(hasContentDescription("Edit project"))
            edits[edits.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in row.top..row.bottom }].performClick()
            waitText("Проект «Склад на Озёрной»")
            compose.onNode(hasSetTextAction() and hasText("Склад на Озёрной")).performTextClearance()
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("Склад на Лесной")
            click("Сохранить проект")
            onList("Склад на Лесной")
            assertTrue(!has("Склад на Озёрной"))
        }
    }

    @Test
    fun theOrganizationFormRefusesAnEmptyNameAndAWrongInn() {
        signIn(paidLicences = 2).use {
            onList("ДОБАВИТЬ ОРГАНИЗАЦИЮ").performClick()
            waitText("Новая организация")
            field("Введите название").performClick()
            field("Введите ИНН").performClick()
            waitText("Введите название организации")
            field("Введите ИНН").performTextInput("12345")
            field("Введите ФИО").performClick()
            waitText("Номер ИНН должен состоять из 10 цифр или 12 цифр")
            field("Введите название").performTextInput("ООО «Ромашка»")
            compose.onNodeWithText("Добавить организацию").assertIsNotEnabled()
            field("12345").performTextInput("6789a")
            field("Введите ФИО").performClick()
            waitText("ИНН должен состоять только из цифр")
            compose.onNodeWithText("Добавить организацию").assertIsNotEnabled()
        }
    }

    /** Opens the connect screen from the account and finds ООО «Генподряд» (user 2's) by its INN. */
    private fun findByInn() {
        onList("ПОДКЛЮЧИТЬСЯ").performClick()
        waitText("Нет организаций для подключения")
        compose.onNodeWithContentDescription("Поиск").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("7700000002")
        waitText("ООО «Генподряд»")
    }

    @Test
    fun organizationFoundByInnIsRequestedThenWithdrawn() {
        signIn(paidLicences = 2).use {
            // not linked: «Подключить» sends the connect request, and the dialog says so
            findByInn()
            compose.onNodeWithContentDescription("Подключить").performClick()
            waitText("Запрос на подключение к «ООО «Генподряд»» отправлен")
            compose.onNodeWithText("ОК").performClick()
            back()
            // the server holds the request: the next search lists it pending, and «Подключить» withdraws it
            findByInn()
            compose.onNodeWithContentDescription("Подключить").performClick()
            waitText("Подключение к «ООО «Генподряд»» или запрос на него отозваны")
            compose.onNodeWithText("ОК").performClick()
            back()
            // withdrawn: listed as not linked again
            findByInn()
            compose.onNodeWithContentDescription("Подключить").performClick()
            waitText("Запрос на подключение к «ООО «Генподряд»» отправлен")
            assertEquals(3, Regex("POST /api/organizations/2/requests -> 200").findAll(log.text()).count())
        }
    }

    /** Uses the highlighted [control] of a tour step with no «Далее»: its screen opens; back on the account, the tour shows [next]. */
    private fun tourControl(control: String, screen: SemanticsMatcher, next: String) {
        onList(control).performClick()
        compose.waitUntil(20_000) { compose.onAllNodes(screen).fetchSemanticsNodes().isNotEmpty() }
        back()
        waitText(next)
    }

    @Test
    fun theTourGoesOnByItsControlsAndSendsAnInvitation() {
        signIn(paidLicences = 2).use {
            compose.onNodeWithContentDescription("Помощь").performClick()
            click("Руководство для ознакомления")
            waitText("1 / 7")
            compose.onNodeWithText("Далее").performClick()
            waitText("2 / 7")
            tourControl("ДОБАВИТЬ ОРГАНИЗАЦИЮ", hasText("Новая организация"), "3 / 7")
            tourControl("ДОБАВИТЬ СОТРУДНИКА", hasText("Новый сотрудник"), "4 / 7")
            // step 4's invitation reaches the server, which records it; the dialog closes on its answer
            compose.onNodeWithText("Отправить приглашение").performClick()
            waitText("ОТПРАВИТЬ")
            compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("new@example.com")
            compose.onNodeWithText("ОТПРАВИТЬ").performClick()
            compose.waitUntil(20_000) { !has("ОТПРАВИТЬ") }
            assertTrue("invitation from user@example.com to new@example.com" in log.text())
            tourControl("ДОБАВИТЬ СОТРУДНИКА", hasText("Новый сотрудник"), "5 / 7")
            tourControl("ВСЕ СОТРУДНИКИ", editable("ООО «Заказчик»"), "6 / 7")
            compose.onNodeWithText("Далее").performClick()
            waitText("7 / 7")
            for (i in 6 downTo 1) {
                compose.onNodeWithText("Назад").performClick()
                waitText("$i / 7")
            }
        }
    }
}

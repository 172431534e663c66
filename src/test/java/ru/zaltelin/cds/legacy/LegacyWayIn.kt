package ru.zaltelin.cds.legacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.zaltelin.cds.activities.LoginComposeActivity
import ru.zaltelin.cds.activities.SplashActivity
import ru.zaltelin.cds.start.AppRun

/**
 * The way in that the legacy job tests share: the phone online, the launcher, the corporate sign-in
 * form filled with user@example.com and the server stand-in's [url]; returns the intent the sign-in
 * starts (the main screen).
 */
fun signInIntent(context: Context, compose: ComposeTestRule, url: String): Intent {
    // the phone's network has internet (what the app's NetworkMonitor asks)
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { caps ->
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    })
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
    val next = AppRun.nextStarted(splash.get())
    splash.destroy()
    var started: Intent? = null
    ActivityScenario.launch<LoginComposeActivity>(next).use { login ->
        compose.waitUntil(20_000) { compose.onAllNodesWithText("ВОЙТИ").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Корпоративный вход").performClick()
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("user@example.com")
        fields[1].performTextInput("secret")
        fields[2].performTextInput(url)
        compose.onNodeWithText("ВОЙТИ").performScrollTo().performClick()
        compose.waitUntil(20_000) {
            login.onActivity { started = shadowOf(it).nextStartedActivity }
            started != null
        }
    }
    return started!!
}

/** Waits until a TextView of [activity] shows [text]. */
fun see(activity: Activity, text: String) = AppRun.waitFor("\"$text\" on ${activity.javaClass.simpleName}") {
    AppRun.texts(activity).find { it.contains(text) }
}

/** The shown TextView under [v] whose text is [text]. */
fun find(v: View?, text: String): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

/** The shown TextView of [activity] whose text is [text], once it shows. */
fun view(activity: Activity, text: String): View = AppRun.waitFor(text) { find(activity.window.decorView, text) }

/** Clicks [v], or the clickable view holding it. */
fun click(v: View) {
    var c: View = v
    while (!c.isClickable && c.parent is View) c = c.parent as View
    c.performClick()
}

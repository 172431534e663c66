package ru.zaltelin.cds

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Every layout of the app inflates in the app's theme: ids, view classes and resources resolve. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {
    @Test
    fun everyLayoutInflates() {
        // a FragmentActivity, since activity_main hosts the navigation fragment
        val context = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        context.setTheme(R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // activity_main and main_content host the navigation graph, whose start screen needs the
        // app's Koin graph: they inflate with MainActivity from the program's start
        val names = File("../src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted() - setOf("activity_main", "main_content")
        val failures = names.mapNotNull { name ->
            try {
                inflater.inflate(R.layout::class.java.getField(name).getInt(null), FrameLayout(context), false); null
            } catch (e: Exception) {
                "$name: ${generateSequence(e as Throwable) { it.cause }.last()}"
            }
        }
        assertEquals(95, names.size)
        assertEquals("", failures.joinToString("\n"))
    }
}

package ru.zaltelin.cds.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.squareup.picasso.Picasso
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import ru.zaltelin.cds.api.ApiClient
import ru.zaltelin.cds.repositories.UserRepository
import ru.zaltelin.cds.db.DatabaseClient
import ru.zaltelin.cds.domain.usecase.auth.LoginCorporateUseCase
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.services.SystemSettingsService
import ru.zaltelin.cds.services.UserService
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * What the tests that run the real MainApplication share. Robolectric makes a new Application for
 * every test in one JVM, while Koin, Picasso's singleton, the Realm store and the Room client are
 * once-per-process: [newProcess] drops them after a test, as a new process would start without them.
 */
object AppRun {
    /** The app's RxJava io work (its server requests) still running or queued. */
    private val busy = AtomicInteger()

    init {
        val pool = Executors.newCachedThreadPool()
        val io = Schedulers.from { work -> busy.incrementAndGet(); pool.execute { try { work.run() } finally { busy.decrementAndGet() } } }
        RxJavaPlugins.setIoSchedulerHandler { io }
    }

    fun newProcess() {
        stopKoin()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps the paths of the first test's files folder
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        Realm.getDefaultConfiguration()?.let { Realm.deleteRealm(it) }
        thread { DatabaseClient.getInstance(ApplicationProvider.getApplicationContext()).appDatabase.clearAllTables() }.join()
    }

    /** Signs in as user@example.com at the server [url] and stores the user, as the corporate sign-in does. */
    fun storedUser(context: Context, url: String): UserEntity {
        val users = UserRepository(ApiClient(context).apiService, DatabaseClient.getInstance(context).appDatabase)
        val user = runBlocking { LoginCorporateUseCase(users, SystemSettingsService(context), Dispatchers.IO)("user@example.com", "secret", url) }.getOrThrow()
        UserService(context).setToken(user.`realmGet$accessToken`())
        users.saveUserLocal(user).blockingGet()
        return user
    }

    /**
     * Runs the main looper (and waits for background work) until [done] holds, up to 20 s. [done] is
     * read only when no request of the app's is on its way and every answer has been applied, so
     * that an earlier answer landing later can't change what it saw.
     */
    fun <T : Any> waitFor(what: String, done: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < deadline) {
            val quiet = busy.get() == 0
            looper.idleFor(Duration.ofMillis(100))
            if (quiet && busy.get() == 0 && looper.isIdle) done()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The next activity [from] started. */
    fun nextStarted(from: Activity): Intent = waitFor("an activity started from ${from.javaClass.simpleName}") {
        shadowOf(from).nextStartedActivity
    }

    /** The texts of the activity's shown TextViews. */
    fun texts(activity: Activity): List<String> {
        fun walk(v: View): List<String> = when (v) {
            is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
            is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(activity.window.decorView)
    }

    /** Draws the activity's window into target/[name].png and returns the file. */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return File("target/$name.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Keeps what the process prints from now on (the server stand-in's log lines), still printing it, until closed. */
    class Printed : AutoCloseable {
        private val out = System.out
        private val log = ByteArrayOutputStream()

        init {
            System.setOut(PrintStream(object : OutputStream() {
                override fun write(b: Int) { out.write(b); synchronized(log) { log.write(b) } }
            }, true))
        }

        fun text(): String = synchronized(log) { log.toString(Charsets.UTF_8) }

        override fun close() = System.setOut(out)
    }
}

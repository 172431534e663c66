/*
 * Runs a Robolectric end-to-end check against a local StubServer: a wrong-password and a
 * correct-password corporate sign-in, saving the user, loading project 1 until its note tree is
 * drawn and stored in Realm, creating a note, and queueing an offline note request. Each test gets
 * a fresh server on a free port and a named Realm, both removed afterwards.
 */
package ru.zaltelin.cds

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.zaltelin.cds.api.ApiClient
import ru.zaltelin.cds.contracts.ProjectContractInterface
import ru.zaltelin.cds.db.DatabaseClient
import ru.zaltelin.cds.domain.usecase.auth.LoginCorporateUseCase
import ru.zaltelin.cds.domain.usecase.note.CreateNoteUseCase
import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.entities.RequestQueueEntity
import ru.zaltelin.cds.factories.RequestQueueFactory
import ru.zaltelin.cds.factories.structure.StructureNoteFactory
import ru.zaltelin.cds.entities.PermissionEntity
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.presenters.ProjectPresenter
import ru.zaltelin.cds.repositories.NotesRepository
import ru.zaltelin.cds.repositories.RequestQueueRepository
import ru.zaltelin.cds.repositories.UserRepository
import ru.zaltelin.cds.repositories.realm.RealmRepository
import ru.zaltelin.cds.services.SystemSettingsService
import ru.zaltelin.cds.services.UserService
import ru.zaltelin.cds.stubserver.StubServer
import java.util.Date

/** Corporate sign-in against the server stand-in, then the project's notes and a new note. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CorporateServerTest {
    private lateinit var server: HttpServer
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * A named configuration keeps this test's Realm file apart from the default one, and lets
     * stop() delete exactly that file.
     */
    private val realmConfig = RealmConfiguration.Builder().name("server-test").build()

    @Before
    fun start() {
        // Port 0 lets the system choose a free port; signIn reads the chosen port back from
        // server.address.
        server = StubServer.start(0, null)
        Realm.init(context)
        Realm.setDefaultConfiguration(realmConfig)
    }

    @After
    fun stop() {
        server.stop(0)
        // Deleting the Realm file drops the notes stored during the test, so the next test does
        // not see them.
        Realm.deleteRealm(realmConfig)
    }

    /**
     * Builds a fresh repository on each call and runs the suspend use case under runBlocking,
     * using the port chosen at start; a refused password comes back as a failed Result rather than
     * a thrown exception.
     */
    private fun signIn(password: String): Result<ru.zaltelin.cds.entities.UserEntity> {
        val users = UserRepository(ApiClient(context).apiService, DatabaseClient.getInstance(context).appDatabase)
        val url = "http://127.0.0.1:${server.address.port}/api/"
        return runBlocking { LoginCorporateUseCase(users, SystemSettingsService(context), Dispatchers.IO)("user@example.com", password, url) }
    }

    @Test
    fun signsInLoadsTheProjectIntoRealmAndCreatesANote() {
        assertTrue(signIn("wrong").isFailure)
        val user = signIn("secret").getOrThrow()
        UserService(context).setToken(user.`realmGet$accessToken`())
        val db = DatabaseClient.getInstance(context).appDatabase
        UserRepository(ApiClient(context).apiService, db).saveUserLocal(user).blockingGet()
        // Reading the user back through a second repository shows the save reached the shared
        // database rather than staying inside one repository object.
        assertEquals(user.`realmGet$id`(), UserRepository(ApiClient(context).apiService, db).user.blockingGet().`realmGet$id`())

        var tree: Structure? = null
        val view = object : ProjectContractInterface.View {
            override fun draw(projectEntity: ProjectEntity?, noteTree: Structure?, permissionEntityList: List<PermissionEntity>?) { tree = noteTree }
        }
        ProjectPresenter(context, view, 1, "").getProjectDetailsApi()
        val deadline = System.currentTimeMillis() + 20_000
        // Robolectric runs work posted to the main looper only when the looper is idled, so this
        // loop idles it every 50 ms until draw sets tree or 20 seconds pass.
        while (tree == null && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        assertNotNull("the project tree is drawn", tree)
        val stored = RealmRepository().getNoteById(1)
        assertEquals("Трещина в стяжке пола", stored.`realmGet$title`())

        val note = StructureNote().apply {
            title = "Скол на колонне"; structure_id = 3; document_id = 1; state = "open"; date_created = Date()
        }
        val created = runBlocking { CreateNoteUseCase(NotesRepository(ApiClient(context).apiService, null), context, Dispatchers.IO)(1, note) }
        val listed = NotesRepository(ApiClient(context).apiService, null).getCommonNotes(0, 100, false).blockingGet().data.toString()
        assertTrue(listed.contains("Скол на колонне"))
        assertTrue(created.`realmGet$id`() > 3)

        // a change made offline waits in the request queue with the note's JSON
        val queue = RequestQueueRepository(ApiClient(context).apiService, db)
        // blockingGet waits for the insert to finish, so the read below sees the queued entry.
        queue.addData(RequestQueueFactory.create(0, "queued-1", RequestQueueEntity.TYPE_CREATE_NOTE, "project/1/project-structure/3/note", note)).blockingGet()
        // single() also fails unless the queue holds exactly one entry.
        val queued = queue.data.blockingGet().single()
        assertEquals("Скол на колонне", StructureNoteFactory.createFromJsonString(queued.data).`realmGet$title`())
    }
}

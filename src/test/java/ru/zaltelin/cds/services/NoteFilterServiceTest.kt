/*
 * Checks the notes-list filtering against a Realm store seeded before every test with four notes
 * that differ in structure, author, state and dictionary, one of them numbered 0. Each test builds
 * the service from the Robolectric application context, passes structure ids with filters keyed by
 * their id, and compares the returned note ids in order. The service keeps the states chosen
 * through stateFilter, so the order of calls within a test changes later results. The named store
 * is deleted after each test.
 */
package ru.zaltelin.cds.services

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.zaltelin.cds.entities.filters.NoteFilterEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteDictionary
import ru.zaltelin.cds.entities.structure.StructureNoteUser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The notes list's filters, run by NoteFilterService as a Realm query over stored notes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoteFilterServiceTest {
    /**
     * A fixed name gives clear one file to delete, so notes don't carry over to the next test.
     */
    private val config = RealmConfiguration.Builder().name("filter-test").build()

    @Before
    fun store() {
        // Realm.init has to run before the default configuration is set or an instance is opened.
        Realm.init(ApplicationProvider.getApplicationContext())
        Realm.setDefaultConfiguration(config)
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealmOrUpdate(note(1, number = 11, structure = 5, author = 7, state = "open", dictionary = 3))
            realm.copyToRealmOrUpdate(note(2, number = 12, structure = 5, author = 8, state = "completed", dictionary = 4))
            realm.copyToRealmOrUpdate(note(3, number = 13, structure = 6, author = 7, state = "open", dictionary = 3))
            // Matches note 1 in every field but the number of 0, so any id 4 in a result would
            // show that rule broken.
            realm.copyToRealmOrUpdate(note(4, number = 0, structure = 5, author = 7, state = "open", dictionary = 3))
        }
    }

    @After
    fun clear() { Realm.deleteRealm(config) }

    /**
     * Builds an unmanaged note with one author and one dictionary entry, whose uuid follows from
     * the id.
     */
    private fun note(id: Int, number: Int, structure: Int, author: Int, state: String, dictionary: Int) = StructureNote().apply {
        this.id = id; this.uuid = "note-$id"; this.number = number; this.structure_id = structure; this.state = state
        // Notes are created a few milliseconds apart on the same base time, so their creation
        // dates share a calendar day.
        this.date_created = Date(1_700_000_000_000L + id)
        this.user = StructureNoteUser().apply { this.id = author }
        this.noteDictionaries = RealmList<StructureNoteDictionary>().apply { add(StructureNoteDictionary().apply { this.id = dictionary }) }
    }

    /**
     * associateBy keeps only the last filter given for an id.
     */
    private fun filter(service: NoteFilterService, structures: List<Int>, vararg filters: NoteFilterEntity) =
        service.filter(structures, HashMap(filters.associateBy { it.id }), 0).map { it.id }

    @Test
    fun filtersByStructureAuthorDictionaryAndState() {
        val service = NoteFilterService(ApplicationProvider.getApplicationContext())
        // number 0 is never listed; the structure selects notes 1 and 2
        assertEquals(listOf(1, 2), filter(service, listOf(5)))
        // Author 7 wrote notes 1, 3 and 4, and note 4 drops out for its number 0.
        assertEquals(listOf(1, 3), filter(service, listOf(5, 6), NoteFilterEntity(NoteFilterService.FILTER_AUTHOR, "", "7")))
        // The value is a comma list: 4 matches note 2 and 9 matches nothing.
        assertEquals(listOf(2), filter(service, listOf(5, 6), NoteFilterEntity(NoteFilterService.FILTER_DICTIONARY, "", "4,9")))
        // the end date keeps the notes created later on that day
        val created = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(1_700_000_000_000L))
        assertEquals(listOf(1, 2), filter(service, listOf(5), NoteFilterEntity(NoteFilterService.FILTER_TIME_TO, "", created)))
        // the states chosen in the list narrow the later filter runs too
        assertEquals(listOf(1), service.stateFilter(service.filter(listOf(5), HashMap(), 0), listOf("open")).map { it.id })
        // The earlier "open" choice still applies, so completed note 2 is left out.
        assertEquals(listOf(1, 3), filter(service, listOf(5, 6)))
    }

    @Test
    fun inWorkKeepsToTheChosenStructuresAndOpenDeadlines() {
        val day = 86_400_000L
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealmOrUpdate(note(3, number = 13, structure = 6, author = 7, state = "open", dictionary = 3).apply { date_deadline = Date(System.currentTimeMillis() + day) })
            realm.copyToRealmOrUpdate(note(5, number = 15, structure = 5, author = 7, state = "open", dictionary = 3).apply { date_deadline = Date(System.currentTimeMillis() - day) })
        }
        val service = NoteFilterService(ApplicationProvider.getApplicationContext())
        // structure 5's open notes with no deadline or one not passed: not note 3 of structure 6, nor the overdue note 5
        assertEquals(listOf(1), filter(service, listOf(5), NoteFilterEntity(NoteFilterService.FILTER_IN_WORK, "", "")))
    }
}

/*
 * Builds a small Ntd tree by hand and drives NtdViewModel through its factory with a real
 * NtdFilterService. The test walks from the root into a folder, filters it, picks a paragraph and
 * goes back, checking uiState after each step.
 */
package ru.zaltelin.cds.presentation.screen.ntd

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.services.note.ntd.NtdFilterService

/** The NTD picker's tree: open a folder, search it, pick a paragraph, go back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NtdViewModelTest {

    /**
     * Leaves get null children, not an empty list.
     */
    private fun ntd(id: Int, title: String, vararg children: Ntd) = Ntd().apply {
        this.id = id; this.title = title; this.children = if (children.isEmpty()) null else children.toList()
    }

    @Test
    fun navigatesSearchesAndPicksFromTheTree() {
        val p1 = ntd(3, "Бетонные работы")
        val p2 = ntd(4, "Кровля")
        val folder = ntd(2, "СП 70", p1, p2)
        val root = ntd(1, "НТД", folder)
        val vm = NtdViewModelFactory(NtdFilterService()).create(NtdViewModel::class.java)

        // Idling the main looper runs the work that loadData and onItemSelected post, before
        // uiState is read.
        vm.loadData(root, isRoot = true); ShadowLooper.idleMainLooper()
        vm.onItemSelected(folder); ShadowLooper.idleMainLooper()
        assertEquals(listOf(root, folder), vm.uiState.value.pathItems)
        assertEquals(false, vm.uiState.value.isRoot)

        // The upper-case query is expected to match "Кровля", so the filter is expected to ignore
        // case.
        vm.filterItems("КРОВ")
        assertEquals(listOf(p2), vm.uiState.value.items)
        vm.onItemSelected(p2)
        assertEquals(p2, vm.uiState.value.selectedItem)

        // Going back from the folder must restore the root's title and items and set isRoot again.
        vm.onBack()
        assertEquals("НТД", vm.uiState.value.title)
        assertEquals(listOf(folder), vm.uiState.value.items)
        assertEquals(true, vm.uiState.value.isRoot)
    }
}

/*
 * Builds breadcrumb lists and a visibility flag for a structure. createBreadcrumbsState combines
 * getBreadcrumbsItems and shouldShowBreadcrumbs into BreadcrumbsData. getBreadcrumbsFromNote looks
 * a note up in the default Realm and sends its structure id through getBreadcrumbsItems.
 */
package ru.zaltelin.cds.domain.usecase.common

import io.realm.Realm
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs
import kotlin.io.use

class BreadcrumbsUseCase {

    // При fromBreadCrumbs элементы берутся для переданной structureId
    fun getBreadcrumbsItems(breadcrumbs: Breadcrumbs?, structureId: Int, fromBreadCrumbs: Boolean): List<BreadcrumbItem> {
        // A null breadcrumbs yields an empty list, but a null result from getItems throws through
        // !! instead of falling back to empty.
        return breadcrumbs?.let {
            (if (fromBreadCrumbs)
                it.getItems(structureId)
            else
                it.getItems())!!
        } ?: emptyList()
    }

    // Без переданных breadcrumbs всегда возвращает пустой список
    fun getBreadcrumbsFromNote(noteUUID: String): List<BreadcrumbItem> {
        Realm.getDefaultInstance().use { realm: Realm ->
            val note = realm.where(StructureNote::class.java)
                .equalTo("uuid", noteUUID)
                .findFirst()

            val structureId = note?.structure_id
            // If no note matches the uuid, structureId!! throws NullPointerException inside use,
            // which still closes the Realm.
            return getBreadcrumbsItems(null, structureId!!, false)
        }
    }

    // Создает состояние breadcrumbs
    fun createBreadcrumbsState(
        breadcrumbs: Breadcrumbs?,
        structureId: Int,
        fromBreadCrumbs: Boolean
    ): BreadcrumbsData {
        val breadcrumbsItems = getBreadcrumbsItems(breadcrumbs, structureId, fromBreadCrumbs)
        // A structureId of -1 means no structure: with breadcrumbs present and -1 passed, items
        // are still fetched but the flag is false.
        val showBreadcrumbs = shouldShowBreadcrumbs(breadcrumbs, structureId != -1)
        return BreadcrumbsData(breadcrumbsItems, showBreadcrumbs)
    }

    // Проверяет условия для отображения breadcrumbs
    fun shouldShowBreadcrumbs(
        breadcrumbs: Breadcrumbs?,
        hasStructure: Boolean
    ): Boolean {
        return breadcrumbs != null && hasStructure
    }
}

/*
 * Looks up StructureDocument and StructureNote records by id in a caller-supplied Realm, and lists
 * a document's child documents, optionally sorted. Returned objects come straight from Realm
 * queries, not copies, so they stay tied to that Realm instance.
 */
package ru.zaltelin.cds.repositories.realm

import io.realm.Realm
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.entities.structure.StructureNote
import java.util.Locale

class StructureDocumentRepository(
    private val realm: Realm
) {
    fun getDocumentById(documentId: Int): StructureDocument? {
        return realm.where(StructureDocument::class.java)
            .equalTo("id", documentId)
            .findFirst()
    }

    fun getChildDocuments(parentDocumentId: Int): List<StructureDocument> {
        // Empty both when the parent id is missing and when it has no documents.
        return getDocumentById(parentDocumentId)?.documents?.toList() ?: emptyList()
    }

    fun getNote(id: Int): StructureNote? {
        return realm.where(StructureNote::class.java)
            .equalTo("id", id)
            .findFirst()
    }

    /**
     * Folders come first because false sorts before true, then titles are compared lowercased in
     * the default locale; a file "A" follows a folder "z".
     */
    fun getSortedChildDocuments(parentDocumentId: Int): List<StructureDocument> {
        return getChildDocuments(parentDocumentId).sortedWith(
            compareBy(
                { it.type != "folder" },
                { it.title.lowercase(Locale.getDefault()) }
            )
        )
    }

}

/*
 * Declares Room access to the file table by document: an insert that replaces clashing rows, a
 * lookup of one file per document, and deletion of a document's files.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single
import ru.zaltelin.cds.entities.FileEntity

@Dao
interface FileDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(fileEntity: FileEntity): Single<Long>

    @Query("SELECT * FROM file WHERE document_id = :document_id LIMIT 1")
    fun get(document_id: Int): Single<FileEntity>

    @Query("DELETE FROM file WHERE document_id = :document_id")
    fun delete(document_id: Int)
}

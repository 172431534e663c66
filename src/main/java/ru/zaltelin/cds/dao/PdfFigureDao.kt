/*
 * Declares Room access to the pdf_figures table, where figures belong to a document through
 * documentId. It offers single and bulk replacing inserts that return row ids, an entity-based
 * delete, a per-document read and a delete by a list of uuids.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Single
import ru.zaltelin.cds.entities.PdfFigureEntity

@Dao
interface PdfFigureDao {

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    fun insert(pdfFigureEntity: PdfFigureEntity): Single<Long>

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    fun insertMany(pdfFigureEntities: List<PdfFigureEntity>): Single<List<Long>>

    @Delete
    fun delete(removedFiguresList: List<PdfFigureEntity>): Single<Int>

    @Query("SELECT * FROM pdf_figures WHERE documentId = :documentId")
    fun getAll(documentId: Int): Single<List<PdfFigureEntity>>

    /**
     * Both conditions must match, so a listed uuid that belongs to another document is left in
     * place, and the returned count covers only the rows removed.
     */
    @Query("DELETE FROM pdf_figures WHERE uuid IN (:uuids) AND documentId = :documentId")
    fun deleteByUuids(uuids: List<String>, documentId: Int): Single<Int>

}

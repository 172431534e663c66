/*
 * Room DAO that caches BIM JSON payloads in four tables keyed by cacheKey. Each save replaces any
 * existing row with the same key, so a key holds at most one payload per table. Each getter reads
 * back only the JSON column. The elements and status caches can also be deleted per key.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.zaltelin.cds.entities.bim.BimAlignmentCacheEntity
import ru.zaltelin.cds.entities.bim.BimElementsCacheEntity
import ru.zaltelin.cds.entities.bim.BimModelsCacheEntity
import ru.zaltelin.cds.entities.bim.BimStatusCacheEntity

@Dao
interface BimDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveAlignmentCache(entity: BimAlignmentCacheEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveModelsCache(entity: BimModelsCacheEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveElementsCache(entity: BimElementsCacheEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveStatusCache(entity: BimStatusCacheEntity)

    /**
     * Returns null when no row has this key, which callers can treat as a cache miss. The other
     * three getters behave the same way.
     */
    @Query("SELECT alignmentJson FROM bim_alignment_cache WHERE cacheKey = :cacheKey")
    suspend fun getAlignmentJson(cacheKey: String): String?

    @Query("SELECT modelsJson FROM bim_models_cache WHERE cacheKey = :cacheKey")
    suspend fun getModelsJson(cacheKey: String): String?

    @Query("SELECT elementsJson FROM bim_elements_cache WHERE cacheKey = :cacheKey")
    suspend fun getElementsJson(cacheKey: String): String?

    @Query("SELECT statusJson FROM bim_status_cache WHERE cacheKey = :cacheKey")
    suspend fun getStatusJson(cacheKey: String): String?

    @Query("DELETE FROM bim_elements_cache WHERE cacheKey = :cacheKey")
    suspend fun clearElementsCache(cacheKey: String)

    /**
     * Deleting a key that has no row changes nothing and does not fail.
     */
    @Query("DELETE FROM bim_status_cache WHERE cacheKey = :cacheKey")
    suspend fun clearStatusCache(cacheKey: String)
}

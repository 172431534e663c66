package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import ru.zaltelin.cds.entities.OrganizationAccessCacheEntity

/**
 * DAO для работы с кэшированными данными доступа организаций.
 * Предоставляет методы для получения, сохранения и удаления информации о доступе организаций.
 */
@Dao
interface OrganizationAccessCacheDao {
    /**
     * Вставляет или заменяет данные доступа организации в базе данных.
     *
     * @param entity Данные доступа организации для вставки/замены
     * @return Completable, который завершается при успешной вставке
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(entity: OrganizationAccessCacheEntity): Completable

    /**
     * Получает данные доступа организации по ID организации.
     *
     * @param orgId ID организации
     * @return Данные доступа организации или null, если данные не найдены
     */
    @Query("SELECT * FROM organization_access_cache WHERE org_id = :orgId")
    fun getByOrganizationId(orgId: String): OrganizationAccessCacheEntity?

    /**
     * Удаляет данные доступа организации по ID организации.
     *
     * @param orgId ID организации
     * @return Completable, который завершается при успешном удалении
     */
    @Query("DELETE FROM organization_access_cache WHERE org_id = :orgId")
    fun deleteByOrganizationId(orgId: String): Completable
}

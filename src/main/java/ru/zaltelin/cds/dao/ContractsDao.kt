/*
 * Declares Room queries on the contracts table, each returning an RxJava Single that runs the
 * query when subscribed. Inserts replace rows on key conflict. Note lookups filter by project and
 * counterparty, either by matching the comma-joined dictionaryIds text or by joining through
 * counterparties_contracts and dictionaries.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single
import ru.zaltelin.cds.entities.ContractEntity

@Dao
interface ContractsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMany(contractEntities: List<ContractEntity>): Single<List<Long>>

    @Query(value = "SELECT * FROM contracts")
    fun getAll(): Single<List<ContractEntity>>

    /**
     * The argument is compared with the id column, and the result is a list that is empty when
     * nothing matches.
     */
    @Query(value = "SELECT * FROM contracts WHERE id = :projectId")
    fun getById(projectId: Int): Single<List<ContractEntity>>

    /**
     * A contract matches when its comma-joined dictionaryIds hold dictionaryId as a whole element,
     * or when it has no dictionaries at all.
     */
    @Query(value = "SELECT * FROM contracts WHERE projectId = :projectId AND counterpartyId = :counterpartyId " +
            "AND ((',' || dictionaryIds || ',') LIKE '%,' || :dictionaryId || ',%' OR (dictionaryIds is NULL OR dictionaryIds = '' ))")
    /**
     * Example: with dictionaryIds "3,12", the text ",3,12," matches dictionaryId 12 but not 2.
     */
    fun getForNote(counterpartyId: Int, projectId: Int, dictionaryId: Int): Single<List<ContractEntity>>

    /**
     * A contract matches as either the crm or the investing contract of a link row, and it appears
     * once per matching row because there is no DISTINCT.
     */
    @Query(value = "SELECT c.* FROM contracts c " +
            "JOIN counterparties_contracts cc ON c.id = cc.id_crm_contract OR c.id = cc.id_investing_contract " +
            "JOIN dictionaries d ON cc.id = d.id_crm_counterparty " +
            "WHERE d.id_project = :projectId AND d.id_counterparty = :counterpartyId")
    fun getForNoteByCounterparty(counterpartyId: Int, projectId: Int): Single<List<ContractEntity>>
}

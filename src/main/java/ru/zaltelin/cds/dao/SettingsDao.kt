/*
 * Declares the settings DAO: insert, update and a get that takes no key, each as a Single.
 */
package ru.zaltelin.cds.dao

import io.reactivex.Single

import ru.zaltelin.cds.entities.SettingsEntity

public interface SettingsDao {
  public fun insert(settingsEntity: SettingsEntity): Single<Long>

  public fun update(settingsEntity: SettingsEntity): Single<Long>

  public fun `get`(): Single<SettingsEntity>
}

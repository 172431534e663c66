/*
 * Declares the user DAO: insert emits a Long, update an Int, and get takes no key.
 */
package ru.zaltelin.cds.dao

import io.reactivex.Single

import ru.zaltelin.cds.entities.UserEntity

public interface UserDao {
  public fun insert(userEntity: UserEntity): Single<Long>

  public fun update(userEntity: UserEntity): Single<Int>

  public fun `get`(): Single<UserEntity>
}

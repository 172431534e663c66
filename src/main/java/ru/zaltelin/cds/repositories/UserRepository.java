/*
 * Thin access layer for the signed-in user over the API and the local database. Each method
 * returns the API or DAO stream without subscribing or choosing schedulers, so the caller controls
 * threading.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.api.LoginApiEntity;
import ru.zaltelin.cds.entities.api.PushApiEntity;
import ru.zaltelin.cds.entities.api.UserApiEntity;

public class UserRepository extends BaseRepository {

    public UserRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<ApiResultObject> login(LoginApiEntity entity) {
        return apiService.login(entity);
    }

    public Observable<ResponseBody> getUserAvatar(String url) {
        return apiService.getUserAvatar(url);
    }

    public Single<ApiResultObject> sendPushToken(PushApiEntity fcmTokenEntity) {
        return apiService.push(fcmTokenEntity);
    }

    public Single<ApiResultObject> logout() {
        return apiService.logout();
    }

    public Single<UserEntity> getUser() {
        return db.userDao().get();
    }

    public Single<ApiResultObject> saveUserApi(UserApiEntity entity) {
        // The entity's own id is used as the path parameter and is also sent in the body.
        return apiService.saveUser(entity.id , entity);
    }

    public Single<Long> saveUserLocal(UserEntity entity) {
        return db.userDao().insert(entity);
    }

    public Single<Integer> updateUserLocal(UserEntity entity) {
        return db.userDao().update(entity);
    }

    public void remove() {
        // Wipes every table in the local database, not only user data. Room does not allow this
        // call on the main thread.
        db.clearAllTables();
    }
}

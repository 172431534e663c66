/*
 * Builds a user profile update request from an id, name, phone, avatar data and a password with
 * its repeat; the two passwords are not compared here.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.UserApiEntity;

public class UserApiFactory {

    public static UserApiEntity create(int id, String fullName, String phone, String avatar, String avatarName, String password, String repeat_password) {
        UserApiEntity userApiEntity = new UserApiEntity();

        userApiEntity.id = id;
        userApiEntity.fullName = fullName;
        userApiEntity.phone = phone;
        userApiEntity.avatar = avatar;
        userApiEntity.avatarName = avatarName;
        userApiEntity.password = password;
        userApiEntity.repeat_password = repeat_password;

        return userApiEntity;
    }
}

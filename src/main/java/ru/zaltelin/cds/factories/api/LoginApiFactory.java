/*
 * Packs a login and password into a request entity by plain field assignment, with no checks or
 * encoding.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.LoginApiEntity;

public class LoginApiFactory {

    public static LoginApiEntity create(String login, String password) {
        LoginApiEntity loginApiEntity = new LoginApiEntity();

        loginApiEntity.login = login;
        loginApiEntity.password = password;

        return loginApiEntity;
    }
}

/*
 * Wraps a push token into a request entity, copied as given.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.PushApiEntity;

public class PushApiFactory {
    public static PushApiEntity create(String token) {
        PushApiEntity pushApiEntity = new PushApiEntity();

        pushApiEntity.token = token;

        return pushApiEntity;
    }
}

/*
 * Builds a settings change request that pairs a property name with an integer value, both copied
 * as given.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.SettingsApiEntity;

public class SettingsApiFactory {

    public static SettingsApiEntity create(String property_name, int property_value) {
        SettingsApiEntity settingsApiEntity = new SettingsApiEntity();

        settingsApiEntity.property_name = property_name;
        settingsApiEntity.property_value = property_value;

        return settingsApiEntity;
    }
}

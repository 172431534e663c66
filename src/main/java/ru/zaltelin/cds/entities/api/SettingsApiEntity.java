/*
 * One setting: a property name paired with an integer value.
 */
package ru.zaltelin.cds.entities.api;

public class SettingsApiEntity {
    public String property_name;
    public int property_value;
}

/*
 * Wraps a single public token string with no other fields.
 */
package ru.zaltelin.cds.entities.api;

public class PushApiEntity {
    public String token;
}

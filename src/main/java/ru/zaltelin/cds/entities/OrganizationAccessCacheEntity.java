/*
 * Plain holder for an access result per organization id, with an error code, a last-check time as
 * a long and a time to live in hours.
 */
package ru.zaltelin.cds.entities;

public class OrganizationAccessCacheEntity {
    public String organizationId;
    public boolean hasAccess;
    public String errorCode;
    public long lastChecked;
    public int ttlHours;
}

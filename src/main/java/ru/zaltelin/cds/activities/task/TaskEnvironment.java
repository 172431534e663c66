/*
 * Holds the string values for a stage's accepted and not-accepted status.
 */
package ru.zaltelin.cds.activities.task;

public class TaskEnvironment
{
    public static String STAGE_STATUS_ACCEPTED = "accepted";
    public static String STAGE_STATUS_NOT_ACCEPTED = "not_accepted";
}

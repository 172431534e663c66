/*
 * Declares an empty public final class with no members in this package.
 */
package ru.zaltelin.cds.services;

public final class PermissionService$$ExternalSyntheticBackport0 {
}

/*
 * Holds one structure id in a public boxed field that may be null.
 */
package ru.zaltelin.cds;

public class StructureId {
    public Integer structureId;
}

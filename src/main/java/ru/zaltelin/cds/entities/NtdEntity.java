/*
 * Holds one data string under an id that starts at 1 rather than 0.
 */
package ru.zaltelin.cds.entities;

import java.io.Serializable;

public class NtdEntity implements Serializable
{
    public int id = 1;
    public String data;
}

/*
 * Describes an engineer as a Serializable value compared by content. Only fullname can be set, so
 * instances built here have id 0 and null sector, organization and position. equals and hashCode
 * use the same five fields, which keeps them consistent in hashed collections.
 */
package ru.zaltelin.cds.entities.task;

import java.io.Serializable;
import java.util.Objects;

public class Engineer implements Serializable {

    private int id;
    private String fullname;
    private String sector;
    private String organization;
    private String position;

    /**
     * The only constructor, so every field except fullname keeps its default.
     */
    public Engineer(String fullname) {
        this.fullname = fullname;
    }

    public int getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getSector() {
        return sector;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPosition() {
        return position;
    }

    @Override
    public String toString() {
        // Returns the full name alone, which may be null.
        return getFullname();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Engineer)) return false;
        Engineer engineer = (Engineer) o;
        // Any difference in id or any of the four strings makes two engineers unequal, and nulls
        // are matched by Objects.equals.
        return getId() == engineer.getId() &&
                Objects.equals(getFullname(), engineer.getFullname()) &&
                Objects.equals(getSector(), engineer.getSector()) &&
                Objects.equals(getOrganization(), engineer.getOrganization()) &&
                Objects.equals(getPosition(), engineer.getPosition());
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares.
        return Objects.hash(getId(), getFullname(), getSector(), getOrganization(), getPosition());
    }
}

/*
 * Plain holder pairing an organization's numeric id with its title.
 */
package ru.zaltelin.cds.entities.organizations;

public class OrganizationEntity {

    public int id;
    public String title;


}

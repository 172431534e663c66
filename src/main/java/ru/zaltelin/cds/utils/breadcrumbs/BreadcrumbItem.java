/*
 * Holds the id and title of one breadcrumb step, and can be serialized along with the trail that
 * contains it.
 */
package ru.zaltelin.cds.utils.breadcrumbs;

import java.io.Serializable;

public class BreadcrumbItem implements Serializable {

    public String id;
    public String title;

    public BreadcrumbItem(String id, String title) {
        this.id = id;
        this.title = title;
    }
}

/*
 * Keeps an ordered, serializable trail of breadcrumb steps. Adding skips ids that are already
 * present, removing drops the last step, and getItems(position) cuts the trail after the step
 * whose id matches the position.
 */
package ru.zaltelin.cds.utils.breadcrumbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Breadcrumbs implements Serializable {

    private List<BreadcrumbItem> items = new ArrayList<>();

    public Breadcrumbs() {
    }

    public void addItem(String id, String title)
    {
        BreadcrumbItem item = new BreadcrumbItem(id, title);

        for (BreadcrumbItem i : items) {
            if(i.id.equals(item.id))
            {
                // A duplicate id leaves the trail unchanged, even when the new title differs.
                return;
            }
        }

        items.add(item);
    }

    public void removeItem()
    {
        if(items.size() > 0)
        {
            items.remove(items.size() - 1);
        }
    }

    public List<BreadcrumbItem> getItems() {
        return items;
    }

    /**
     * For example, with ids "1", "5" and "9" and position 5, the trail becomes "1" and "5". If no
     * id matches, every item is kept.
     */
    public List<BreadcrumbItem> getItems(int position) {

        List<BreadcrumbItem> items = new ArrayList<>();
        for (BreadcrumbItem item : getItems()) {
            items.add(item);
            if(item.id.equals(String.valueOf(position)))
            {
                break;
            }
        }

        // The stored trail is replaced, so later calls to getItems() return the shortened list.
        this.items = items;

        return items;
    }
}

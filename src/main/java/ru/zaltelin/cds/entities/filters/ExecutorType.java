/*
 * Two executor choices, each joining a Russian display title with the string code "0" or "1" that
 * represents it.
 */
package ru.zaltelin.cds.entities.filters;

public enum ExecutorType {

    OWN("Своими силами", "0"),
    SUBCONTRACTOR("Субподрядная организация", "1");

    private String title;
    private String value;

    ExecutorType(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}

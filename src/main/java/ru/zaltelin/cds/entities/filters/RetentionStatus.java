/*
 * Three status choices, each pairing a Russian title with a string code. The codes do not follow
 * declaration order: NO_ATTENTION has ordinal 2 but value "0".
 */
package ru.zaltelin.cds.entities.filters;

public enum RetentionStatus {

    EMPTY("Не заполнено", "-1"),
    NEEDS_FIXED("Требует устранения", "1"),
    NO_ATTENTION("Не требует устранения", "0");

    private String title;
    private String value;

    RetentionStatus(String title, String value) {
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

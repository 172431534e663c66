/*
 * Holds an immutable report entry: a title, a description and one of four ReportType values.
 * Nothing can change it after construction. toString returns the title alone, so the description
 * and type never appear in that text.
 */
package ru.zaltelin.cds.entities.analytics;

public class ReportTypeView {

    public enum ReportType {
        STATISTIC, AUTHOR, EXECUTOR, EXECUTOR_ORG
    }

    private final String title;
    private final String description;
    private final ReportType type;

    public ReportTypeView(String title, String description, ReportType type) {
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ReportType getType() {
        return type;
    }

    /**
     * The spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return title;
    }
}

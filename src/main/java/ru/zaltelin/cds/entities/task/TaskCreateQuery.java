/*
 * Carries the fields for creating a task: section, type and engineer ids as boxed Integers, so
 * each may be null, plus lists of stage ids, review date-times and comment strings. Everything is
 * set once by the constructor, and the class has no accessors.
 */
package ru.zaltelin.cds.entities.task;

import java.util.List;

public class TaskCreateQuery {

    private Integer work_section_id;
    private Integer work_type_id;
    private Integer engineer_id;
    private List<Integer> work_stage_ids;
    private List<String> review_datetimes;
    private List<String> comments;

    public TaskCreateQuery(Integer work_section_id, Integer work_type_id, Integer engineer_id, List<Integer> work_stage_ids, List<String> review_datetimes, List<String> comments) {
        this.work_section_id = work_section_id;
        this.work_type_id = work_type_id;
        this.engineer_id = engineer_id;
        this.work_stage_ids = work_stage_ids;
        this.review_datetimes = review_datetimes;
        this.comments = comments;
    }
}

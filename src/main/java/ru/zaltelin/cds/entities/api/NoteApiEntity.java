package ru.zaltelin.cds.entities.api;

import java.util.List;

import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;

public class NoteApiEntity implements RequestQueueApiInterface {

    /**
     * Boxed types let each field be null. With changedFields set, a null can mean "not changed"
     * rather than cleared or zero.
     */
    public Integer id;
    public String uuid;
    // it is created date
    public String date_created;
    // it is date of updating
    public String updated_at;
    // description of note
    public String description;
    // date of the end of lifetime of note
    public String date_deadline;
    public String state;

    /**
     * These arrays hold ids only, and a null array differs from an empty one.
     */
    public int[] audits;
    public int[] files;

    public Integer executor_organization_id;
    public Integer general_contractor_executor_id;
    public Integer executor_id;
    public Integer general_contractor_id;

    public Integer ntd_id;
    public Integer work_type_id;
    
    public Integer is_important;
    public Integer retention_status_id;

    public Float retention_count;
    public Integer retention_unit_id;

    public int[] categories;

    public Float pX;
    public Float pY;

    public Integer structure_id;
    public Integer document_id;

    public String title;
    public String contractText;
    public Integer contract_id;
    public Integer number;

    public String inspection_number;
    public String inspection_location;
    public String inspection_index;

    public String accept_status;
    public String accept_message;

    /**
     * isCopied and isCritical are primitives that default to false when not set.
     */
    public boolean isCopied = false;

    // is note critical?
    public boolean isCritical = false;

    // collection of field names: if noteApi contains nulls then it may mean that this fields are simply not changed
    public List<String> changedFields = null;

    public String correctiveAction;
}

/*
 * Plain holder pairing a nullable Integer id with work type and structure ids; the two ints
 * default to 0 until set and are reached through their getters and setters.
 */
package ru.zaltelin.cds.entities;

public class AxaptaEntity {

    public Integer id;
    private int work_type_id;
    private int structure_id;


    public int getWork_type_id() {
        return work_type_id;
    }

    public void setWork_type_id(int work_type_id) {
        this.work_type_id = work_type_id;
    }

    public int getStructure_id() {
        return structure_id;
    }

    public void setStructure_id(int structure_id) {
        this.structure_id = structure_id;
    }
}

/*
 * Links a stored path to a document id; only the path has an accessor.
 */
package ru.zaltelin.cds.entities;

public class FileEntity {
    public int id;
    public int document_id;
    public String path;

    public String getPath(){return path;}
}

/*
 * Plain record of a document entry, whose type field holds either TYPE_FILE or TYPE_PATH.
 */
package ru.zaltelin.cds.entities.documents;

public class DocumentFileEntity {

    public final static String TYPE_FILE = "file";
    public final static String TYPE_PATH = "path";

    public int id;
    public String title;
    public String full_path;
    public String type;
}

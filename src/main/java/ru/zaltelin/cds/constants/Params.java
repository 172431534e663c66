/*
 * Gathers fixed app-wide values: a debug switch, type prefixes for favorites, and the name parts
 * for document files, project structure files and the user avatar.
 */
package ru.zaltelin.cds.constants;

public class Params {


    /**
     * A compile-time false constant, so branches guarded by it can be dropped when the code is
     * compiled.
     */
    public static final boolean DEBUG = false;

    // favorites prefixes
    public static final String FAVORITE_PROJECT = "project";
    public static final String FAVORITE_STRUCTURE = "structure";
    public static final String FAVORITE_DOCUMENT = "document";
    public static final String FAVORITE_NOTE = "note";

    // document name convention
    public static final String DOCUMENT_NAME_PREFIX = "pdf_";
    public static final String DOCUMENT_NAME_EXT = ".pdf";

    // project structure file name
    public static final String PROJECT_STRUCTURE_FILE_PREFIX = "project_structure_";
    public static final String PROJECT_STRUCTURE_FILE_EXT = ".json";

    // user avatar
    public static final String USER_AVATAR_TITLE = "user_avatar.jpg";
}

/*
 * Collects the permission keys the app refers to, each a dotted string grouped by area: tasks,
 * pages, projects, structures, notes, applications, documentation, reports, users, comments and
 * annotations. The class holds only constants and no logic. Every field is a public static final
 * String with a literal value, so Java inlines it into callers at compile time; changing a value
 * means recompiling every class that uses it. String equality in Java is case-sensitive, so any
 * comparison against these keys depends on their exact spelling and case.
 */
package ru.zaltelin.cds.constants;

public class Permissions {

    // task permissions
    public static final String TASK_SHOW = "page.view.volume";
    public static final String TASK_OWN_EXECUTOR = "task.appoint.own.executor";
    public static final String TASK_EXECUTOR = "task.appoint.executor";
    public static final String TASK_EXECUTOR_SK = "task.executor";
    public static final String TASK_OWN_UPDATE = "task.own.update";
    public static final String TASK_UPDATE = "task.update";
    public static final String TASK_BLOCK_STAGE = "task.block.stage";
    public static final String TASK_UN_BLOCK_STAGE = "task.unblock.stage";
    public static final String TASK_ADD_COMMENT = "task.add.comment";
    public static final String TASK_ADD = "task.add";
    public static final String TASK_CREATE_FILES = "task.create.files";
    public static final String TASK_DELETE_FILES = "task.delete.files";
    public static final String TASK_DELETE_OWN_FILES = "task.delete.own.files";

    // pages
    public static final String PAGE_VIEW_REPORTS = "page.view.reports";

    // project permissions
    public static final String PROJECT_ADD = "project.add";
    public static final String PROJECT_VIEW_LIST = "project.view.list";

    // page permissions
    public static final String PAGE_VIEW_SETTINGS = "page.view.settings";
    public static final String PAGE_VIEW_NOTES = "page.view.notes";
    public static final String PAGE_VIEW_USERS = "page.view.users";
    public static final String PAGE_VIEW_STRUCTURE = "page.view.structure";
    public static final String PAGE_VIEW_DOCUMENTATION = "page.view.documentation";

    // structure permissions
    public static final String STRUCTURE_VIEW = "structure.view";
    public static final String STRUCTURE_ADD = "structure.add";
    public static final String STRUCTURE_DELETE = "structure.delete";
    public static final String STRUCTURE_DELETE_OWN = "structure.delete.own";
    public static final String STRUCTURE_EDIT_SETTINGS = "structure.edit.settings";
    public static final String STRUCTURE_EDIT_OWN_SETTINGS = "structure.edit.own.settings";


    // Note Permission
    public static final String NOTE_ADD = "note.add";
    public static final String NOTE_DELETE_OWN = "note.delete.own";
    public static final String NOTE_DELETE_STRANGER = "note.delete.stranger";
    public static final String NOTE_CORRECTIVE_SET = "note.change.corrective.action";
    /**
     * The value mixes case (workType), unlike the all-lowercase keys around it, so it must be
     * reproduced exactly.
     */
    public static final String NOTE_WORK_TYPE_SET = "note.workType.set";
    public static final String NOTE_AUDITOR = "note.auditor";
    public static final String NOTE_EXECUTOR   = "note.executor";
    public static final String NOTE_FILES_REQUIRED  = "note.files.required";
    public static final String NOTE_EXECUTOR_FILES_REQUIRED  = "note.executor.files.required";
    public static final String NOTE_STATUS_SET_OPEN  = "note.status.set.open";
    public static final String NOTE_STATUS_SET_OPEN_COUNTERPARTY  = "note.status.set.open.counterparty";
    /**
     * This key spells inWork with a capital W, while the two keys that follow use lowercase
     * inwork; these are distinct strings and are not interchangeable.
     */
    public static final String NOTE_STATUS_SET_INWORK = "note.status.set.inWork";
    public static final String NOTE_STATUS_SET_INWORK_ORGANIZATION = "note.status.set.inwork.organization";
    public static final String NOTE_STATUS_SET_INWORK_COUNTERPARTY = "note.status.set.inwork.counterparty";
    public static final String NOTE_STATUS_SET_COMPLETED = "note.status.set.completed";
    public static final String NOTE_STATUS_SET_COMPLETED_COUNTERPARTY = "note.status.set.completed.counterparty";
    public static final String NOTE_EDIT_OWN = "note.edit.own";
    public static final String NOTE_EDIT_STRANGER = "note.edit.stranger";
    public static final String NOTE_VIEW_IN_PLAN = "note.view.in.plan";
    public static final String NOTE_CREATE_IN_PLAN = "note.create.in.plan";

    /**
     * Three appoint-executor keys: the general one plus two that extend it with own and
     * own.executor suffixes, each a separate string.
     */
    public static final String NOTE_APPOINT_EXECUTOR = "note.appoint.executor";
    public static final String NOTE_APPOINT_EXECUTOR_OWN = "note.appoint.executor.own";
    public static final String NOTE_APPOINT_EXECUTOR_OWN_EXECUTOR = "note.appoint.executor.own.executor";

    // Application Permission
    public static final String APPLICATION_DELETE = "application.delete";
    public static final String APPLICATION_DELETE_OWN = "application.delete.own";

    // Documentation
    public static final String DOCUMENTATION_DELETE_FOLDER = "documentation.delete.folder";
    public static final String DOCUMENTATION_DELETE_DOCUMENT_OWN = "documentation.delete.document.own";
    public static final String DOCUMENTATION_EDIT_PLAN_OWN = "documentation.edit.plan.own";
    public static final String DOCUMENTATION_EDIT_PLAN = "documentation.edit.plan";
    public static final String DOCUMENTATION_UPLOAD_FILE = "documentation.upload.file";
    public static final String DOCUMENTATION_DOWNLOAD_FILE = "documentation.download.file";
    public static final String DOCUMENTATION_DELETE = "documentation.delete";
    public static final String DOCUMENTATION_CREATE_APPLICATION = "documentation.create.application";
    public static final String DOCUMENTATION_CREATE_FOLDER = "documentation.create.folder";
    public static final String DOCUMENTATION_DELETE_FOLDER_OWN = "documentation.delete.folder.own";

    // Analytics
    public static final String REPORT_CREATE = "report.create";
    public static final String REPORT_GET_DAILY = "report.get.daily";
    public static final String REPORT_GET_WEEKLY = "report.get.weekly";

    // Other
    public static final String QUALITY_CONTROL_EDIT = "note.inspection";
    public static final String NOTE_SET_FINES_MANUAL = "note.set.fines.manual";
    public static final String NOTE_RESTORE_OWN = "note.restore.own";
    /**
     * Named for counterparties, yet the value is under note., as note.counterparty.edit.
     */
    public static final String COUNTERPARTY_EDIT = "note.counterparty.edit";

    // Users Page
    public static final String USER_SET_TO_ROLE = "user.set.to.role";
    public static final String USER_REMOVE_FROM_ROLE = "user.remove.from.role";

    /**
     * Comment keys have their own comment. prefix, distinct from task.add.comment declared with
     * the task keys.
     */
    public static final String COMMENT_ADD = "comment.add";
    public static final String COMMENT_DELETE = "comment.delete";
    public static final String COMMENT_DELETE_OWN = "comment.delete.own";

    /**
     * Annotations have only add and delete keys; this group has no own-scoped variant.
     */
    public static final String ANNOTATION_ADD = "annotation.add";
    public static final String ANNOTATION_DELETE = "annotation.delete";

    public static final String NOTE_SET_CRITICAL = "note.set.critical";
    public static final String NOTE_RETENTION_EDIT = "note.retention.edit";
    /**
     * The constant name says ADD_AND_DELETE, but the value shortens this to add.delete.
     */
    public static final String NOTE_ADD_AND_DELETE_EXTRA_MARKS = "note.add.delete.extra.marks";
}

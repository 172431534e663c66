/*
 * Holds the relative REST paths the app calls, as string constants grouped by area, plus one
 * helper that fills numbered placeholders. Two placeholder styles appear. Named ones such as
 * {projectId} are never touched by generate. Numbered ones such as {0}, used by the *QueueUrl
 * constants, are filled by generate in order from its arguments. No path has a leading slash or a
 * host, a few carry a fixed query string, and several different names hold identical strings.
 */
package ru.zaltelin.cds.api;

public class ApiUrls {

    /**
     * Substitutes args[i] for every occurrence of {i}, starting at index 0, then strips all
     * whitespace from the whole result, including whitespace that came from the arguments.
     * Example: generate(addNoteFileQueueUrl, 12, 3, 45) yields
     * project/12/project-structure/3/note/45/load-file. Extra arguments are ignored, missing ones
     * leave their {n} in place, a null argument becomes the text null, and named placeholders such
     * as {projectId} pass through unchanged.
     */
    public static String generate(String url, Object... args) {
        // Replacement works on the growing string, so an argument whose text contains a later
        // marker such as {1} is itself replaced on the next pass.
        for (int i = 0; i < args.length; i++) {
            url = url.replace("{" + i + "}", String.valueOf(args[i]));
        }
        // replaceAll takes a regex here: \\s+ matches any run of spaces, tabs or line breaks, so
        // an argument like "a b" ends up as ab.
        return url.replaceAll("\\s+", "");
    }

    /**
     * Session and account paths; saveUserUrl takes the user id in the named {id} slot.
     */
    public static final String loginUrl = "auth";
    public static final String logoutUrl = "auth/logout";
    public static final String updateUrl = "version/update/android";
    public static final String saveUserUrl = "user/update/{id}";
    public static final String addPhotoRecognitionUrl = "file/recognize";

    /**
     * Project list, project detail and settings paths; the project detail path ends in a fixed v3
     * segment.
     */
    public static final String getProjectsUrl = "project";
    public static final String getProjectDetailUrl = "project-detail/{id}/v3";
    public static final String getSettingsUrl = "settings";
    public static final String getUserSettingsUrl = "user-setting";
    public static final String saveSettingsUrl = "user-setting/update";


    /**
     * Dictionary lookups; the work-stages, work-types and work-type paths take an {id} while the
     * others are fixed.
     */
    public static final String getWorkStagesUrl = "dictionary/work-stages/{id}";
    public static final String getWorkTypesUrl = "dictionary/work-types/{id}";
    public static final String getDictionaryDetailUrl = "dictionary-detail";
    public static final String getWorkTypeUrl = "dictionary/work-type/{id}";

    public static final String getNtdDetailUrl = "ntd-detail";
    public static final String getWorkSectionsUrl = "dictionary/work-sections";


    /**
     * createTaskUrl and getTasksUrl are the same string, as are editTaskUrl and getTaskUrl.
     */
    public static final String createTaskUrl = "project/{projectId}/project-structure/{structureId}/task";
    public static final String editTaskUrl = "project/{projectId}/project-structure/{structureId}/task/{taskId}";
    public static final String getTaskUrl = "project/{projectId}/project-structure/{structureId}/task/{taskId}";
    public static final String getTasksUrl = "project/{projectId}/project-structure/{structureId}/task";

    public static final String addCommetUrl = "task/{taskId}/comment";

    /**
     * Upload goes through the full project, structure and task path, while deletion needs only the
     * task and file ids.
     */
    public static final String uploadPhotoUrl = "project/{projectId}/project-structure/{structureId}/task/{taskId}/load-file";
    public static final String deletePhotoUrl = "task/{taskId}/file/{fileId}";

    public static final String authorsUrl = "project/{projectId}/task-authors";
    public static final String getEngineersUrl = "project/{projectId}/task-engineer";
    /**
     * Uses a literal 0 structure id, so only {projectId} needs filling.
     */
    public static final String getCommonExecutorsUrl = "project/{projectId}/project-structure/0/executor";

    public static final String getFreeTimeEngineerUrl = "project/{projectId}/task-engineer/{engineerId}/free-times";

    public static final String getHistoryTaskUrl = "project/{projectId}/project-structure/{structureId}/task/{taskId}/history";

    public static final String getChangeStatusTaskStageUrl = "project/{projectId}/project-structure/{structureId}/task/{taskId}/stage/{stageId}";
    public static final String getChangeLockTaskStageUrl = "project/{projectId}/project-structure/{structureId}/task/{taskId}/stage/{stageId}/lock";

    /**
     * Same organization resource as getOrganizationsUrl, with hideOrganizations=1 already
     * appended; any further query parameter must be joined with & rather than ?.
     */
    public static final String getCounterpartyOrganizationsUrl = "organization?hideOrganizations=1";
    public static final String getOrganizationsUrl = "organization";

    public static final String getPermissionsUrl = "project/{projectId}/permission";

    public static final String getProjectDocumentsUrl = "project/{projectId}/project-structure/{structureId}/documents/v2";
    public static final String getContractsUrl = "project/{projectId}/project-structure/{structureId}/contract";

    /**
     * The upload path names the document slot {id}, whereas the note and delete paths beside it
     * use {documentId}.
     */
    public static final String documentFileUrlUpload = "project/{projectId}/project-structure/{structureId}/project-document/{id}/upload-file";
    public static final String addNoteToDocumentUrl = "project/{projectId}/project-structure/{structureId}/project-document/{documentId}/note";

    public static final String deleteDocumentUrl = "project/{projectId}/project-structure/{structureId}/project-document/{documentId}";


    public static final String getFavoritesUrl = "favorites";

    public static final String getCommonNotesUrl = "common/notes";
    public static final String getCommonAnalyticsUrl = "common/analytics";
    /**
     * Same path as getCommonNotesUrl plus a calculateCounts query key that has no value.
     */
    public static final String getCommonCalculateCountsUrl = "common/notes?calculateCounts";

    public static final String notesMultiSelectUrl = "project/{projectId}/project-structure/{structureId}/multiselect";

    /**
     * Identical to addNotePrescriptionSubcontractorUrl further down.
     */
    public static final String getPrescriptionNotesForCounterpartyUrl = "project/{projectId}/prescription/for-counterparty";

    /**
     * getNoteUrl uses {noteId}, while updateNoteUrl and removeNoteUrl, which are the same string,
     * use {id} in that position.
     */
    public static final String getNoteUrl = "project/{projectId}/project-structure/{structureId}/note/{noteId}";
    public static final String updateNoteUrl = "project/{projectId}/project-structure/{structureId}/note/{id}";
    /**
     * Numbered twins of the named note paths, in the same order: {0} project, {1} structure, {2}
     * note, {3} file, so they can be filled by generate.
     */
    public static final String updateNoteQueueUrl = "project/{0}/project-structure/{1}/note/{2}";
    public static final String addNoteRemoveFileQueueUrl = "project/{0}/project-structure/{1}/note/{2}/file/{3}";
    /**
     * Favorites are added and removed through fixed paths with no ids in the URL.
     */
    public static final String addFavoriteUrl = "favorites/add";
    public static final String removeFavoriteUrl = "favorites/delete";
    public static final String removeNoteUrl = "project/{projectId}/project-structure/{structureId}/note/{id}";
    public static final String removeNoteQueueUrl = "project/{0}/project-structure/{1}/note/{2}";
    public static final String removeNoteFileUrl = "project/{projectId}/project-structure/{structureId}/note/{noteId}/file/{id}";

    public static final String getNoteHistoryUrl = "project/{projectId}/note/{noteId}/history";

    public static final String getAuditorsUrl = "project/{projectId}/project-structure/{structureId}/auditor";
    public static final String getRolesUrl = "project/{projectId}/project-structure/{structureId}/roles";

    /**
     * More numbered variants for generate, each matching a named path in the block below, with
     * project, structure and then note or document.
     */
    public static final String addNoteQueueUrl = "project/{0}/project-structure/{1}/note";
    public static final String addNoteToDocumentQueueUrl = "project/{0}/project-structure/{1}/project-document/{2}/note";
    public static final String addNoteFileQueueUrl = "project/{0}/project-structure/{1}/note/{2}/load-file";
    public static final String addNoteCommentQueueUrl = "project/{0}/project-structure/{1}/note/{2}/create-comment";

    public static final String addNoteUrl = "project/{projectId}/project-structure/{structureId}/note";
    public static final String addNoteFileUrl = "project/{projectId}/project-structure/{structureId}/note/{id}/load-file";
    public static final String addNoteFileUrlUpload = "project/{projectId}/project-structure/{structureId}/note/{id}/upload-file";
    public static final String addNoteCommentUrl = "project/{projectId}/project-structure/{structureId}/note/{id}/create-comment";
    /**
     * The prescription, notice-fine and akt-fixation paths skip the structure segment;
     * addNoteFineManualUrl keeps it.
     */
    public static final String addNotePrescriptionUrl = "project/{projectId}/note/{noteId}/prescription";
    public static final String addNotePrescriptionSubcontractorUrl = "project/{projectId}/prescription/for-counterparty";
    public static final String addNoteNoticeFineUrl = "project/{projectId}/note/{noteId}/notice-fine";
    public static final String addNoteFineManualUrl = "project/{projectId}/project-structure/{structureId}/note/{noteId}/create-fine";

    /**
     * Same string as getRolesUrl; the removal paths put the role name in the URL before the
     * organization or user id.
     */
    public static final String setOrganizationRoleUrl = "project/{projectId}/project-structure/{structureId}/roles";
    public static final String addOrganizationToRoleUrl = "project/{projectId}/project-structure/{structureId}/roles/organization";
    public static final String removeOrganizationUrl = "project/{projectId}/project-structure/{structureId}/roles/{roleName}/organization/{organizationId}";
    public static final String removeOrganizationUserUrl = "project/{projectId}/project-structure/{structureId}/roles/{roleName}/user/{userId}";

    public static final String pushUrl = "push";
    public static final String getOrganizationUsersUrl = "organization/{id}/users";

    public static final String addNoteAktFixationUrl = "project/{projectId}/note/{noteId}/akt-fixation";


    /**
     * The BIM model paths share one prefix and differ only in the trailing file, glb, elements or
     * status segment.
     */
    public static final String getBimModelsUrl = "project/{projectId}/project-structure/{structureId}/bim-models";
    public static final String getBimModelFileUrl = "project/{projectId}/project-structure/{structureId}/bim-models/{modelId}/file";
    public static final String getBimModelGlbUrl = "project/{projectId}/project-structure/{structureId}/bim-models/{modelId}/glb";
    public static final String getBimModelElementsUrl = "project/{projectId}/project-structure/{structureId}/bim-models/{modelId}/elements";
    public static final String getBimModelStatusUrl = "project/{projectId}/project-structure/{structureId}/bim-models/{modelId}/status";

    public static final String getBimAlignmentUrl = "project/{projectId}/project-structure/{structureId}/project-document/{documentId}/bim-alignment";
    /**
     * All three figure paths are the same string, and both queue versions match them, with {0} for
     * the document id.
     */
    public static final String getDocumentFiguresUrl = "document/{documentId}/figure";
    public static final String saveDocumentFigureUrl = "document/{documentId}/figure";
    public static final String saveDocumentFigureQueueUrl = "document/{0}/figure";
    public static final String removeDocumentFiguresUrl = "document/{documentId}/figure";
    public static final String removeDocumentFiguresQueueUrl = "document/{0}/figure";
    public static final String createFolderUrl = "project/{projectId}/project-structure/{structureId}/project-document/{documentId}/create-folder";

    /**
     * Extra marks use a flat path; removal appends the mark id.
     */
    public static final String addNoteExtraMark = "note-extra-marks";
    public static final String removeNoteExtraMark = "note-extra-marks/{id}";

    public static final String getAxaptaPlanningUrl = "project/{projectId}/axapta-planning/detail";

    public static final String getCounterpartyForFiltersUrl = "project/{projectId}/counterparty-list-for-filter";
    public static final String getOrganizationsForFilterUrl = "project/{projectId}/organization-list-for-filter";
    public static final String getFilterExecutorsUrl = "project/{projectId}/executor-list-for-filter";
    /**
     * The common-notes filter lists reuse the project filter paths with a literal project id of 0.
     */
    public static final String getCommonNotesAuthorsUrl = "project/0/author-list-for-filter";
    public static final String getCommonNotesAuditorsUrl = "project/0/auditor-list-for-filter";
    public static final String getCommonRolesUrl = "common/roles";
    public static final String getCommonAnalyticsRatingAllNotesUrl = "common/analytics-rating-all-notes";
    public static final String getCommonAnalyticsRatingReopenNotesUrl = "common/analytics-rating-reopen-notes";
    /**
     * Per-project report paths, all under project/{projectId}/report/.
     */
    public static final String getReportProjectRatingAllNotesUrl = "project/{projectId}/report/user-rating-all-notes";
    public static final String getReportProjectRatingOrgNotesUrl = "project/{projectId}/report/executors-organization-rating-all-notes";
    public static final String getReportProjectReopenNotesUrl = "project/{projectId}/report/user-rating-reopen-notes";
    public static final String getReportConsolidatedUrl = "project/{projectId}/report/consolidated";

    public static final String inspectionUrl = "project/{projectId}/inspection/{noteId}";

    /**
     * Status change is one fixed path with no ids in it.
     */
    public static final String changeStatusUrl = "note/notes-status-change";


    /**
     * The download path takes a hash segment ahead of the file id.
     */
    public static final String documentFileUrlDownload = "file/{hash}/{fileId}";


}

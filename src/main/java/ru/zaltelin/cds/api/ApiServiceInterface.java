/*
 * Declares the REST endpoints of the backend as a Retrofit interface, so Retrofit generates its
 * implementation at runtime and no state lives here. Each method turns its path, query and body
 * arguments into one HTTP request, with paths resolved against the client's base URL. Most calls
 * return RxJava 2 Single or Observable, so nothing is sent until a subscriber subscribes. A few
 * return Call, which is sent only by execute or enqueue. Many fixed-path methods have a twin
 * suffixed Queue, or otherwise taking @Url, which sends the same kind of body to a URL the caller
 * already built.
 */
package ru.zaltelin.cds.api;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import ru.zaltelin.cds.StructureId;
import ru.zaltelin.cds.data.ApiResponse;
import ru.zaltelin.cds.data.bim.BimAlignmentDto;
import ru.zaltelin.cds.data.bim.BimElementDto;
import ru.zaltelin.cds.data.bim.BimModelDto;
import ru.zaltelin.cds.data.bim.BimModelStatusDto;
import ru.zaltelin.cds.data.document.request.CreateFolder;
import ru.zaltelin.cds.data.document.response.StructureDocumentDto;
import ru.zaltelin.cds.domain.file.PhotoRecognitionApi;
import ru.zaltelin.cds.domain.note.PrescriptionSubcontractorApi;
import ru.zaltelin.cds.entities.AxaptaEntity;
import ru.zaltelin.cds.entities.api.FavoriteAddEntity;
import ru.zaltelin.cds.entities.api.FreeTimes;
import ru.zaltelin.cds.entities.api.LoginApiEntity;
import ru.zaltelin.cds.entities.api.NoteApiEntity;
import ru.zaltelin.cds.entities.api.NoteCommentApiEntity;
import ru.zaltelin.cds.entities.api.NoteExtraMarkApiEntity;
import ru.zaltelin.cds.entities.api.NoteFileApiEntity;
import ru.zaltelin.cds.entities.api.NoteMultiSelectApiEntity;
import ru.zaltelin.cds.entities.api.OrganizationRoleApiEntity;
import ru.zaltelin.cds.entities.api.OrganizationUserRoleApiEntity;
import ru.zaltelin.cds.entities.api.PdfFigureApiEntity;
import ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity;
import ru.zaltelin.cds.entities.api.PrescriptionNotesApiEntity;
import ru.zaltelin.cds.entities.api.PushApiEntity;
import ru.zaltelin.cds.entities.api.ReportConsolidatedApiEntity;
import ru.zaltelin.cds.entities.api.SettingsApiEntity;
import ru.zaltelin.cds.entities.api.SheetDataApiEntity;
import ru.zaltelin.cds.entities.api.TaskResponse;
import ru.zaltelin.cds.entities.api.UserApiEntity;
import ru.zaltelin.cds.entities.api.WorkStageApi;
import ru.zaltelin.cds.entities.api.WorkTypeApi;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.entities.task.ChangeLockStage;
import ru.zaltelin.cds.entities.task.ChangeStatusStage;
import ru.zaltelin.cds.entities.task.Engineer;
import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.entities.task.TaskCreateQuery;
import ru.zaltelin.cds.entities.task.WorkSection;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

/**
 * Return types decide how HTTP errors surface. With Single<ApiResultObject>,
 * Single<ApiResultArray>, BaseObject or ApiResponse bodies, a non-2xx status arrives as an error
 * on the Single. With Single<Response<ResponseBody>>, the status code and headers come back as a
 * value for the caller to check.
 */
public interface ApiServiceInterface {

    @GET("project")
    Single<ApiResultArray> getProjects();

    @POST("push")
    Single<ApiResultObject> push(
            @Body PushApiEntity pushEntity
    );

    @POST("auth")
    Single<ApiResultObject> login(@Body LoginApiEntity login);

    @POST("auth/logout")
    Single<ApiResultObject> logout();

    @GET("organization")
    Single<ApiResultArray> getOrganizations();

    /**
     * The query string is fixed in the path, so every call sends hideOrganizations=1. The same
     * endpoint without it is getOrganizations.
     */
    @GET("organization?hideOrganizations=1")
    Single<ApiResultArray> getCounterpartyOrganizations();

    @GET("organization/{id}/users")
    Single<ApiResultArray> getOrganizationUsers(@Path("id") int id);


    /**
     * projectId and structureId are substituted into the path as decimal ints. For example,
     * project 12 and structure 5 produce project/12/project-structure/5/roles.
     */
    @POST("project/{projectId}/project-structure/{structureId}/roles")
    Single<ApiResultObject> setOrganizationRole(@Path("projectId") int projectId, @Path("structureId") int structureId, @Body OrganizationUserRoleApiEntity roleEntity);

    /**
     * roleName is a String path segment, so Retrofit URL-encodes it; a space, for example, is sent
     * as %20 rather than breaking the path.
     */
    @DELETE("project/{projectId}/project-structure/{structureId}/roles/{roleName}/organization/{organizationId}")
    Single<ApiResultObject> removeOrganization(@Path("projectId") int projectId, @Path("structureId") int structureId,
                                               @Path("roleName") String roleName, @Path("organizationId") int organizationId);

    @DELETE("project/{projectId}/project-structure/{structureId}/roles/{roleName}/user/{userId}")
    Single<ApiResultObject> removeOrganizationUser(@Path("projectId") int projectId, @Path("structureId") int structureId,
                                                   @Path("roleName") String roleName, @Path("userId") int userId);


    @GET("project/{projectId}/project-structure/{structureId}/roles")
    Single<ApiResultObject> getRoles(@Path("projectId") int projectId, @Path("structureId") int structureId);

    @POST("project/{projectId}/project-structure/{structureId}/roles/organization")
    Single<ApiResultObject> addOrganizationToRole(@Path("projectId") int projectId, @Path("structureId") int structureId, @Body OrganizationRoleApiEntity roleEntity);

    @GET("common/roles")
    Single<ApiResultObject> getCommonRoles();

    @POST("project/{projectId}/project-structure/{structureId}/project-document/{id}/upload-file")
    @Multipart
    Call<ApiResponse<StructureDocumentDto>> addDocumentFileUpload(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("id") int id, @Part MultipartBody.Part file, @Part("fileName") RequestBody fileName);

    @GET("project/{projectId}/project-structure/{structureId}/documents/v2")
    Single<ApiResultObject> getProjectDocuments(@Path("projectId") int projectId, @Path("structureId") int structureId);

    @GET
    @Headers("X-Skip-Host-Replace: true")
    @Streaming
    io.reactivex.Observable<ResponseBody> getDocument(@Url String url);

    /**
     * The avatar URL comes whole from the caller. An absolute URL replaces the base URL entirely,
     * and a relative one is resolved against it.
     */
    @GET
    @Streaming
    Observable<ResponseBody> getUserAvatar(@Url String url);

    /**
     * The caller supplies the full endpoint, and the StructureId is serialized as the JSON body of
     * a POST.
     */
    @POST
    Single<ApiResultObject> getReportNotes(@Url String url, @Body StructureId structureId);

    /**
     * Wrapping in Response means a 404 or 500 is delivered as a value, not an error. The caller
     * must check isSuccessful before reading the streamed body, and must close it either way.
     */
    @GET
    @Streaming
    Single<Response<ResponseBody>> downloadFile(@Url String url);

    /**
     * hash is a String segment and fileId an int, giving for example file/abc/42. The streamed
     * body must be consumed and closed by the subscriber.
     */
    @GET("file/{hash}/{fileId}")
    @Streaming
    Single<Response<ResponseBody>> downloadDocument(@Path("hash") String hash, @Path("fileId") int fileId);

    @GET("user-setting")
    Single<ApiResultObject> getUserSettings();

    @POST("user-setting/update")
    Single<ApiResultObject> saveSettings(@Body SettingsApiEntity settings);

    @GET("settings")
    Single<ApiResultObject> getSettings();

    @POST("user/update/{id}")
    Single<ApiResultObject> saveUser(@Path("id") int id, @Body UserApiEntity userApiEntity);

    @GET("ntd-detail")
    Single<ApiResultObject> getNtdDetail();

    @GET("dictionary-detail")
    Single<ApiResultObject> getDictionaryDetail();

    /**
     * Same path as getProjectDetail, plus a lastUpdateTimestamp query. A long primitive is always
     * sent, so passing 0 still adds lastUpdateTimestamp=0 rather than dropping the parameter.
     */
    @GET("project-detail/{id}/v3")
    Single<ApiResultObject> getProjectUpdateDetailsApi(@Path("id") int id, @Query("lastUpdateTimestamp") long timeStamp);

    /**
     * Without the timestamp query, the request carries no lastUpdateTimestamp at all.
     */
    @GET("project-detail/{id}/v3")
    Single<ApiResultObject> getProjectDetail(@Path("id") int id);

    /**
     * structureId goes in the query string here, not the path. For example, project 3 and
     * structure 9 give project/3/organization-list-for-filter?structureId=9.
     */
    @GET("project/{projectId}/organization-list-for-filter")
    Single<ApiResultArray> getOrganizationsForFilter(@Path("projectId") int projectId, @Query("structureId") int structureId);

    /**
     * The structure segment is fixed at 0 in the path, and only the project and counterpartyId
     * vary.
     */
    @GET("project/{projectId}/project-structure/0/executor")
    Single<ApiResultArray> getCounterpartyExecutors(@Path("projectId") int projectId, @Query("counterpartyId") int counterpartyId);

    @GET("project/{projectId}/executor-list-for-filter")
    Single<ApiResultArray> getFilterExecutors(@Path("projectId") int projectId, @Query("structureId") int structureId);

    @GET("project/{projectId}/counterparty-list-for-filter")
    Single<ApiResultArray> getCounterpartyForFilterApi(@Path("projectId") int projectId, @Query("structureId") int structureId);

    @POST("project/{projectId}/project-structure/{structureId}/note")
    Single<ApiResultObject> addNote(@Path("projectId") int projectId, @Path("structureId") int structureId, @Body NoteApiEntity note);

    @GET("project/{projectId}/project-structure/{structureId}/note/{noteId}")
    Single<ApiResultObject> getNote(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("noteId") int noteId);

    @PUT("project/{projectId}/project-structure/{structureId}/note/{id}")
    Single<ApiResultObject> updateNote(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("id") int id, @Body NoteApiEntity note);

    @DELETE("project/{projectId}/project-structure/{structureId}/note/{id}")
    Single<ApiResultObject> removeNote(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("id") int id);

    /**
     * Results here are wrapped in ApiResponse with a typed payload, unlike the older
     * ApiResultObject calls, which leave parsing to the caller.
     */
    @GET("project/{projectId}/project-structure/{structureId}/project-document/{documentId}/bim-alignment")
    Single<ApiResponse<BimAlignmentDto>> getBimAlignment(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("documentId") int documentId);

    @GET("project/{projectId}/project-structure/{structureId}/bim-models")
    Single<ApiResponse<List<BimModelDto>>> getBimModels(@Path("projectId") int projectId, @Path("structureId") int structureId);

    @GET("project/{projectId}/project-structure/{structureId}/bim-models/{modelId}/status")
    Single<ApiResponse<BimModelStatusDto>> getBimModelStatus(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("modelId") int modelId);

    /**
     * Unlike downloadFile, the body is not wrapped in Response, so a non-2xx status becomes an
     * error. The streamed body must still be read and closed.
     */
    @GET("project/{projectId}/project-structure/{structureId}/bim-models/{modelId}/glb")
    @Streaming
    Single<ResponseBody> getBimModelGlb(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("modelId") int modelId);

    /**
     * Same streaming rules as getBimModelGlb, on the file sub-path of the same model.
     */
    @GET("project/{projectId}/project-structure/{structureId}/bim-models/{modelId}/file")
    @Streaming
    Single<ResponseBody> getBimModelFile(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("modelId") int modelId);

    /**
     * The payload is a map from String key to element, deserialized in one piece. A large model's
     * elements are held in memory at once, not streamed.
     */
    @GET("project/{projectId}/project-structure/{structureId}/bim-models/{modelId}/elements")
    Single<ApiResponse<Map<String, BimElementDto>>> getBimModelElements(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("modelId") int modelId);

    /**
     * Unlike most note calls, this one returns the array-shaped result, ApiResultArray.
     */
    @POST("project/{projectId}/project-structure/{structureId}/note/{id}/create-comment")
    Single<ApiResultArray> addNoteComment(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("id") int id, @Body NoteCommentApiEntity comment);

    /**
     * Takes the full URL instead of projectId, structureId and note id, so the caller must build
     * the create-comment path itself. The body type is the same as in addNoteComment, but the
     * result is ApiResultObject, not ApiResultArray.
     */
    @POST
    Single<ApiResultObject> addNoteCommentQueue(@Url String url, @Body NoteCommentApiEntity comment);

    @POST("project/{projectId}/note/{noteId}/notice-fine")
    Single<ApiResultObject> addNoteNoticeFine(@Path("projectId") int projectId, @Path("noteId") int noteId);

    @POST("project/{projectId}/project-structure/{structureId}/note/{id}/load-file")
    Single<ApiResultObject> addNoteFile(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("id") int id, @Body NoteFileApiEntity note);

    /**
     * Same body as addNoteFile, sent to a caller-built URL.
     */
    @POST
    Single<ApiResultObject> addNoteFileQueue(@Url String url, @Body NoteFileApiEntity note);

    /**
     * Shares the body type with addNoteFile but targets upload-file rather than load-file. It is a
     * plain JSON POST, not multipart.
     */
    @POST("project/{projectId}/project-structure/{structureId}/note/{id}/upload-file")
    Single<ApiResultObject> addNoteFileUpload(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("id") int id, @Body NoteFileApiEntity note);

    /**
     * A DELETE with no body to any caller-built URL, whatever resource that URL names.
     */
    @DELETE
    Single<ApiResultObject> removeNoteQueue(@Url String url);

    @DELETE("project/{projectId}/project-structure/{structureId}/note/{noteId}/file/{id}")
    Single<ApiResultObject> removeNoteFile(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("noteId") int noteId, @Path("id") int id);

    @GET("favorites")
    Single<ApiResultObject> getFavorite();

    @POST("favorites/add")
    Single<ApiResultObject> addFavorite(@Body FavoriteAddEntity entity);

    @HTTP(method = "DELETE", path = "favorites/delete", hasBody = true)
    Single<ApiResultObject> removeFavorite(@Body FavoriteAddEntity entity);

    @GET("project/{projectId}/permission")
    Single<ApiResultArray> getPermissions(@Path("projectId") int projectId);

    /**
     * Typed results come in BaseObject with a generic payload, here a list of engineers for the
     * project.
     */
    @GET("project/{projectId}/task-engineer")
    Single<BaseObject<List<Engineer>>> getEngineers(@Path("projectId") int projectId);

    @GET("project/{projectId}/task-authors")
    Single<BaseObject<List<StructureNoteUserUI>>> getAuthors(@Path("projectId") int projectId);

    @GET("document/{documentId}/figure")
    Single<ApiResultArray> getDocumentFigures(@Path("documentId") int documentId);

    @POST("document/{documentId}/figure")
    Single<ApiResultObject> saveDocumentFigure(@Path("documentId") int documentId, @Body PdfFigureApiEntity figure);

    @POST
    Single<ApiResultObject> saveDocumentFigureQueue(@Url String url, @Body PdfFigureApiEntity figure);

    @HTTP(method = "DELETE", path = "document/{documentId}/figure", hasBody = true)
    Single<ApiResultObject> removeDocumentFigures(@Path("documentId") int documentId, @Body PdfFigureRemoveApiEntity data);

    @HTTP(method = "DELETE", hasBody = true)
    Single<ApiResultObject> removeDocumentFiguresQueue(@Url String url, @Body PdfFigureRemoveApiEntity data);

    /**
     * The id is a String here, not an int as in most other paths, and is URL-encoded into the
     * segment.
     */
    @DELETE("note-extra-marks/{id}")
    Single<ApiResultObject> removeNoteExtraMark(@Path("id") String id);

    @POST("note-extra-marks")
    Single<ApiResultObject> addNoteExtraMark(@Body NoteExtraMarkApiEntity data);

    @POST("project/{projectId}/inspection/{noteId}")
    Single<ApiResultObject> createInspectionSheet(@Path("projectId") int projectId, @Path("noteId") int noteId, @Body SheetDataApiEntity data);

    @POST("note/notes-status-change")
    Single<ApiResultObject> changeNotesStatus(@Body PrescriptionNotesApiEntity notes);

    /**
     * Sends the same body as changeNotesStatus, but to a URL the caller builds. This lets filter
     * parameters ride in the caller's query string.
     */
    @POST
    Single<ApiResultObject> changeNotesStatusWithFilters(@Url String url, @Body PrescriptionNotesApiEntity notes);

    @POST("common/analytics")
    Single<ApiResultObject> getCommonAnalytics(@Body ReportConsolidatedApiEntity report);

    @POST("common/analytics-rating-all-notes")
    Single<ApiResultObject> getCommonAnalyticsAllNotes(@Body ReportConsolidatedApiEntity report);

    @POST("common/analytics-rating-reopen-notes")
    Single<ApiResultObject> getCommonAnalyticsReopenNotes(@Body ReportConsolidatedApiEntity report);

    /**
     * The project segment is fixed at 0, so these filter lists are requested outside any one
     * project.
     */
    @GET("project/0/auditor-list-for-filter")
    Single<ApiResultArray> getCommonNotesAuditorsApi();

    @GET("project/0/author-list-for-filter")
    Single<ApiResultArray> getCommonNotesAuthors();

    /**
     * The fixed query has a bare calculateCounts key with no value, and Retrofit appends offset
     * and limit after it. For example, offset 20 and limit 10 give
     * common/notes?calculateCounts&offset=20&limit=10.
     */
    @GET("common/notes?calculateCounts")
    Single<ApiResultObject> getCommonNotesCalculateCounts(@Query("offset") int offset, @Query("limit") int limit);

    @GET("common/notes")
    Single<ApiResultObject> getCommonNotes(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * offset and limit are appended to whatever query the caller's URL already has. A URL ending
     * ?status=1, with offset 0 and limit 50, becomes ?status=1&offset=0&limit=50.
     */
    @GET
    Single<ApiResultObject> getCommonNotesFilters(@Url String url, @Query("offset") int offset, @Query("limit") int limit);

    @GET("project/{projectId}/inspection/{noteId}")
    Single<ApiResultObject> getFilteredInspectionNotes(@Path("projectId") int projectId, @Path("noteId") int noteId);

    /**
     * The same POST path is declared again in addNotePrescriptionSubcontractor with a different
     * body type, so the caller's choice of method decides which JSON shape is sent.
     */
    @POST("project/{projectId}/prescription/for-counterparty")
    Single<ApiResultObject> getPrescriptionNotesForCounterparty(@Path("projectId") int projectId, @Body PrescriptionNotesApiEntity notes);

    /**
     * A POST with no body; everything the server needs must be in the caller-built URL.
     */
    @POST
    Single<ApiResultObject> getPrescriptionNotes(@Url String url);

    @POST
    Single<ApiResultObject> addNoteQueue(@Url String url, @Body NoteApiEntity note);

    /**
     * PUT counterpart of updateNote, with the path supplied whole by the caller.
     */
    @PUT
    Single<ApiResultObject> updateNoteQueue(@Url String url, @Body NoteApiEntity note);

    @POST("project/{projectId}/project-structure/{structureId}/multiselect")
    Single<ApiResultObject> notesMultiSelect(@Path("projectId") int projectId, @Path("structureId") int structureId, @Body NoteMultiSelectApiEntity notes);

    @POST("file/recognize")
    Single<ApiResultObject> processNotePhotoRecognition(@Body PhotoRecognitionApi data);

    @GET("project/{projectId}/axapta-planning/detail")
    Single<BaseObject<List<AxaptaEntity>>> getAxaptaPlanning(@Path("projectId") int projectId);

    @POST("project/{projectId}/note/{noteId}/prescription")
    Single<ApiResultObject> addNotePrescription(@Path("projectId") int projectId, @Path("noteId") int noteId);

    @GET("project/{projectId}/note/{noteId}/history")
    Single<ApiResultArray> getNoteHistory(@Path("projectId") int projectId, @Path("noteId") int noteId);

    @POST("project/{projectId}/note/{noteId}/akt-fixation")
    Single<ApiResultObject> addNoteAktFixation(@Path("projectId") int projectId, @Path("noteId") int noteId);

    @POST("project/{projectId}/project-structure/{structureId}/note/{noteId}/create-fine")
    Single<ApiResultObject> addNoteFineManual(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("noteId") int noteId);

    /**
     * Caller-built URL twin of addNoteToDocument, carrying the same NoteApiEntity body.
     */
    @POST
    Single<ApiResultObject> addNoteToDocumentQueue(@Url String url, @Body NoteApiEntity entity);

    @POST("project/{projectId}/project-structure/{structureId}/project-document/{documentId}/note")
    Single<ApiResultObject> addNoteToDocument(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("documentId") int documentId, @Body NoteApiEntity entity);

    /**
     * Shares its path with getPrescriptionNotesForCounterparty but serializes
     * PrescriptionSubcontractorApi as the body.
     */
    @POST("project/{projectId}/prescription/for-counterparty")
    Single<ApiResultObject> addNotePrescriptionSubcontractor(@Path("projectId") int projectId, @Body PrescriptionSubcontractorApi data);

    @GET("dictionary/work-stages/{id}")
    Single<BaseObject<WorkStageApi>> getWorkStages(@Path("id") int id);

    @GET("dictionary/work-types/{id}")
    Single<BaseObject<WorkTypeApi>> getWorkTypes(@Path("id") int id);

    /**
     * Path differs from getWorkTypes only in work-type versus work-types, and the two hit separate
     * server routes.
     */
    @GET("dictionary/work-type/{id}")
    Single<BaseObject<WorkTypeApi>> getWorkTypesForNote(@Path("id") int id);

    @GET("dictionary/work-sections")
    Single<BaseObject<WorkSection>> getWorkSections();

    /**
     * Each map entry becomes a query parameter, so the caller controls filtering and paging.
     * Retrofit rejects a null key or value in the map with an exception before sending. An empty
     * map sends no query.
     */
    @GET("project/{projectId}/project-structure/{structureId}/task")
    Single<BaseObject<TaskResponse>> getTasks(@Path("projectId") int projectId, @Path("structureId") int structureId, @QueryMap Map<String, String> data);

    /**
     * The structure segment is fixed at 0 here. getContractsByCounterparty instead takes the
     * structure as an argument and adds counterpartyId.
     */
    @GET("project/{projectId}/project-structure/0/contract")
    Single<ApiResultArray> getContracts(@Path("projectId") int projectId);

    @GET("project/{projectId}/project-structure/{structureId}/contract")
    Single<ApiResultArray> getContractsByCounterparty(@Path("projectId") int projectId, @Path("structureId") int structureId, @Query("counterpartyId") int counterpartyId);

    /**
     * Same path as getContractsByCounterparty with an extra dictionaryId query, and both ints are
     * always sent.
     */
    @GET("project/{projectId}/project-structure/{structureId}/contract")
    Single<ApiResultArray> getContractsByCounterpartyAndDictionary(@Path("projectId") int projectId, @Path("structureId") int structureId, @Query("counterpartyId") int counterpartyId, @Query("dictionaryId") int dictionaryId);

    @GET("project/{projectId}/project-structure/{structureId}/task/{taskId}")
    Single<BaseObject<ru.zaltelin.cds.entities.task.Task>> getTask(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("taskId") int taskId);

    /**
     * checkDate is sent as given in check_date; a null String would leave the parameter out.
     */
    @GET("project/{projectId}/task-engineer/{engineerId}/free-times")
    Single<BaseObject<FreeTimes>> getFreeTimesEngineer(@Path("projectId") int projectId, @Path("engineerId") int engineerId, @Query("check_date") String checkDate);

    @GET("project/{projectId}/project-structure/{structureId}/task/{taskId}/history")
    Single<BaseObject<List<NoteHistoryEntity>>> getHistoryTask(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("taskId") int taskId);

    /**
     * The raw BaseObject has no type argument, so the payload is not deserialized into a specific
     * class.
     */
    @DELETE("task/{taskId}/file/{fileId}")
    Single<BaseObject> deleteFileTask(@Path("taskId") int taskId, @Path("fileId") int imageId);

    /**
     * Editing is a POST to the task's own path, while createTask posts to the collection path
     * without taskId.
     */
    @POST("project/{projectId}/project-structure/{structureId}/task/{taskId}")
    Single<BaseObject<ru.zaltelin.cds.entities.task.Task>> editTask(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("taskId") int taskId, @Body TaskCreateQuery editTask);

    @POST("project/{projectId}/project-structure/{structureId}/task")
    Single<BaseObject<ru.zaltelin.cds.entities.task.Task>> createTask(@Path("projectId") int projectId, @Path("structureId") int structureId, @Body TaskCreateQuery task);

    /**
     * Returns the updated Task, so the caller can refresh state from the response without a second
     * getTask.
     */
    @POST("project/{projectId}/project-structure/{structureId}/task/{taskId}/stage/{stageId}/lock")
    Single<BaseObject<ru.zaltelin.cds.entities.task.Task>> changeLockStage(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("taskId") int taskId,
                                                               @Path("stageId") int stageId, @Body ChangeLockStage stage);

    @POST("project/{projectId}/project-structure/{structureId}/task/{taskId}/stage/{stageId}")
    Single<BaseObject<ru.zaltelin.cds.entities.task.Task>> changeStatusStage(@Path("projectId") int projectId, @Path("structureId") int structureId, @Path("taskId") int taskId,
                                                                  @Path("stageId") int stageId, @Body ChangeStatusStage stage);

    /**
     * Same multipart endpoint as uploadImageTask but returns a Call that the caller must execute
     * or enqueue. The fileName part is a String, so it passes through the client's converter
     * rather than going out as raw bytes like a RequestBody.
     */
    @Multipart
    @POST("project/{projectId}/project-structure/{structureId}/task/{taskId}/load-file")
    Call<BaseObject> uploadImageTaskOld(@Path("projectId") int projectId, @Path("structureId") int structureId,
                                        @Path("taskId") int taskId, @Part MultipartBody.Part file,
                                        @Part("fileName") String name);

    /**
     * Reactive form of uploadImageTaskOld, with the same path and parts, returning
     * ApiResultObject.
     */
    @Multipart
    @POST("project/{projectId}/project-structure/{structureId}/task/{taskId}/load-file")
    Single<ApiResultObject> uploadImageTask(@Path("projectId") int projectId, @Path("structureId") int structureId,
                                            @Path("taskId") int taskId, @Part MultipartBody.Part file,
                                            @Part("fileName") String name);

    @POST("task/{taskId}/comment")
    Single<BaseObject> addCommentTask(@Path("taskId") int taskId, @Body NoteCommentApiEntity file);

    @POST("project/{projectId}/report/consolidated")
    Single<ApiResultObject> getReportConsolidated(@Path("projectId") int projectId, @Body ReportConsolidatedApiEntity body);

    @POST("project/{projectId}/report/user-rating-reopen-notes")
    Single<ApiResultObject> getReportProjectReopenNotes(@Path("projectId") int projectId,
                                                        @Body ReportConsolidatedApiEntity body);

    @POST("project/{projectId}/report/user-rating-all-notes")
    Single<ApiResultObject> getReportProjectRatingAllNotes(@Path("projectId") int projectId,
                                                           @Body ReportConsolidatedApiEntity body);

    @POST("project/{projectId}/report/executors-organization-rating-all-notes")
    Single<ApiResultObject> getReportProjectRatingOrgNotes(@Path("projectId") int projectId,
                                                           @Body ReportConsolidatedApiEntity body);

    /**
     * Reads the auditor list with a POST that carries no body, so only the path identifies the
     * request.
     */
    @POST("project/{projectId}/project-structure/{structureId}/auditor")
    Single<ApiResultObject> getAuditors(@Path("projectId") int projectId, @Path("structureId") int structureId);

    /**
     * Creates a folder under documentId and returns a Call wrapping the new entry's DTO. Like the
     * other Call methods, it is sent only when executed or enqueued.
     */
    @POST("project/{projectId}/project-structure/{structureId}/project-document/{documentId}/create-folder")
    Call<ApiResponse<StructureDocumentDto>> createFolder(@Path("projectId") int projectId,
                                                         @Path("structureId") int structureId,
                                                         @Path("documentId") int documentId,
                                                         @Body CreateFolder body);



    /**
     * The response wraps a list of strings rather than a document. It is delivered only when the
     * returned Call is executed or enqueued.
     */
    @DELETE("project/{projectId}/project-structure/{structureId}/project-document/{documentId}")
    Call<ApiResponse<List<String>>> deleteDocument(@Path("projectId") int projectId,
                                                   @Path("structureId") int structureId,
                                                   @Path("documentId") int documentId);
}

/*
 * Holds one structure note as a Realm record. Its fields are also mapped to JSON names for Gson,
 * and Parceler carries it across Android parcels in BEAN mode through the getters and setters.
 * Every accessor goes through a realmGet$/realmSet$ pair, so a Realm-managed instance can supply
 * its own storage in place of the plain fields. Plain setters only assign, while setters ending in
 * Update also record a server-side field name in changedFields through addChangedFields; toJson
 * then sends the whole note together with that list. getUuid(Context) creates the primary key
 * lazily, and helper methods derive counts, id arrays, timestamps and formatted dates from the
 * stored values.
 */
package ru.zaltelin.cds.entities.structure;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureNoteRealmProxyInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelPropertyConverter;

import ru.zaltelin.cds.db.DateDeserializer;
import ru.zaltelin.cds.db.RealmListParcelConverter;
import ru.zaltelin.cds.entities.ContractEntity;
import ru.zaltelin.cds.entities.queue.RequestQueueDataInterface;
import ru.zaltelin.cds.entities.task.WorkTypeEntity;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.services.UserService;

/**
 * BEAN serialization makes Parceler use the getters and setters, which is why the parcel code
 * calls getUuid, setUuid and the like rather than touching fields; analyze points Parceler at this
 * class when it is given a subclass instance.
 */
@Parcel(analyze = StructureNote.class, value = Parcel.Serialization.BEAN)
public class StructureNote extends RealmObject implements RequestQueueDataInterface,
        ru_zaltelin_cds_entities_structure_StructureNoteRealmProxyInterface {

    /**
     * Returned by getRetentionStatusId when no status is stored, kept apart from the spinner
     * values 0 to 2 below.
     */
    public static final int RETENTION_STATUS_NO = -1;
    /**
     * canChangeDateDeadline treats this value the same as a missing status.
     */
    public static final int RETENTION_STATUS_ID_SPINNER_NO = 0;
    public static final int RETENTION_STATUS_ID_SPINNER_NO_ACTION = 1;
    public static final int RETENTION_STATUS_ID_SPINNER_ACTION = 2;

    @Expose
    @SerializedName("id")
    public int id; // Идентификатор

    @Expose
    @SerializedName("inspection_index")
    public String inspection_index;

    @Expose
    @SerializedName("inspection_number")
    public String inspection_number;

    @Expose
    @SerializedName("inspection_location")
    public String inspection_location;


    @Expose
    @SerializedName("number")
    public int number;

    @Expose
    @SerializedName("title")
    public String title; // Заголовок (тема)

    @Expose
    @SerializedName("description")
    public String description; // Описание

    @Expose
    @SerializedName("state")
    public String state;

    /**
     * Must be non-null before getTimeIdForFilter, getTimeId or getFormattedDateCreated is called,
     * since each uses it without a check.
     */
    @Expose
    @SerializedName("date_created")
    public Date date_created;

    @Expose
    @SerializedName("inwork_changed_at")
    public Date inwork_changed_at;

    @Expose
    @SerializedName("completed_changed_at")
    public Date completed_changed_at;

    /**
     * Kept as text rather than a Date; getUpdatedTimeId parses it with the pattern yyyy-MM-dd
     * HH:mm:ss.
     */
    @Expose
    @SerializedName("updated_at")
    public String updated_at;

    @Expose
    @SerializedName("date_deadline")
    public Date date_deadline;

    @Expose
    @SerializedName("deleted_at")
    public String deleted_at;

    @Expose
    @SerializedName("pX")
    public float pX;

    @Expose
    @SerializedName("pY")
    public float pY;

    @Expose
    @SerializedName("document_id")
    public int document_id;

    @Expose
    @SerializedName("contractText")
    public String contractText;

    @Expose
    @SerializedName("structure_id")
    public int structure_id;

    @Expose
    @SerializedName("structureIds")
    public RealmList<Integer> structureIds;

    @Expose
    @SerializedName("is_important")
    public int is_important;

    @Expose
    @SerializedName("is_reopen")
    public int is_reopen;

    @Expose
    @SerializedName("accept_status")
    public String accept_status;

    @Expose
    @SerializedName("accept_message")
    public String accept_message;

    @Expose
    @SerializedName("show_accept")
    public boolean show_accept;

    @Expose
    @SerializedName("executor")
    public StructureNoteExecutor executor;

    /**
     * The converter annotation tells Parceler how to put this RealmList into a parcel. The same
     * converter sits on the getter, which BEAN serialization reads.
     */
    @Expose
    @SerializedName("noteComments")
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteComment> noteComments;

    @Expose
    @SerializedName("noteAudits")
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteAudit> noteAudits;

    /**
     * Files with a missing or non-positive id stay in this list but are left out of getFilesArray.
     */
    @Expose
    @SerializedName("noteFiles")
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteFile> noteFiles;

    @Expose
    @SerializedName("user")
    public StructureNoteUser user;

    @Expose
    @SerializedName("ntd")
    public StructureNoteNtd ntd;

    /**
     * Realm primary key. It may be null or empty on a new note until getUuid(Context) generates a
     * value.
     */
    @Expose
    @PrimaryKey
    @SerializedName("uuid")
    public String uuid;

    @Expose
    @SerializedName("workType")
    public WorkTypeEntity workType;

    /**
     * Nullable so absence can be told apart from 0. setWorkType copies the entity's id here when a
     * type is given, and clearWorkType nulls both.
     */
    @Expose
    @SerializedName("work_type_id")
    public Integer work_type_id;

    @Expose
    @SerializedName("breadcrumbs")
    public String breadcrumbs;

    @Expose
    @SerializedName("noteExtraMarks")
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteExtraMark> noteExtraMarks;

    /**
     * Sent as plain ids through getCategoriesArray and recorded as changed under the name
     * categories.
     */
    @Expose
    @SerializedName("noteDictionaries")
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteDictionary> noteDictionaries;

    @Expose
    @SerializedName("retention_unit")
    public StructureNoteRetentionUnit retention_unit;

    /**
     * Null means no status: getRetentionStatusId maps it to RETENTION_STATUS_NO, and
     * canChangeDateDeadline returns false for it.
     */
    @Expose
    @SerializedName("retention_status_id")
    public Integer retention_status_id;

    /**
     * Nullable; the parcel writer puts a presence marker in front of it.
     */
    @Expose
    @SerializedName("retention_count")
    public Float retention_count;

    /**
     * The JSON name is_favorite differs from the field name; the accessors are isFavorite and
     * setFavorite.
     */
    @Expose
    @SerializedName("is_favorite")
    public boolean isFavorite;

    @Expose
    @SerializedName("project_id")
    public int projectId;

    @Expose
    @SerializedName("executorOrganization")
    public StructureNoteExecutorOrganizationEntity executorOrganization;

    /**
     * Read from the JSON key contract; setContractEntityUpdate records the change as contract_id.
     */
    @Expose
    @SerializedName("contract")
    public ContractEntity contractEntity;

    /**
     * Only 1 counts as true in isCounterparty(); any other value reads as false.
     */
    @Expose
    @SerializedName("is_counterparty")
    public int isCounterparty;

    @Expose
    @SerializedName("is_quality_control")
    public int isQualityControl;

    @Expose
    @SerializedName("correctiveAction")
    public String correctiveAction;

    @Expose
    @SerializedName("hasFine")
    public boolean hasFine;

    /**
     * The three flags below have no Expose or SerializedName annotation, yet toJson still writes
     * them because its builder does not filter on Expose.
     */
    public boolean is_new;

    public boolean isChecked;

    public boolean isCopied;

    /**
     * JSON name isCritical; the getter is getCritical, and the full constructor takes no value for
     * it.
     */
    @Expose
    @SerializedName("isCritical")
    public boolean isCritical;

    @Expose
    @SerializedName("isHasPrescription")
    public boolean isHasPrescription;

    @Expose
    @SerializedName("generalContractor")
    public StructureNoteExecutorOrganizationEntity generalContractor;

    @Expose
    @SerializedName("generalContractorExecutor")
    public StructureNoteExecutor generalContractorExecutor;

    /**
     * Used by Parceler and by Realm. A managed instance first gets its object context injected;
     * only then are the flags reset and changedFields created, so the Update setters work on any
     * note made here.
     */
    @ParcelConstructor
    public StructureNote() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The defaults go through realmSet$ rather than the fields so a managed instance keeps
        // them in its own storage.
        realmSet$is_new(false);
        realmSet$isChecked(false);
        realmSet$isCopied(false);
        realmSet$isCritical(false);
        realmSet$isHasPrescription(false);
        // Created here so addChangedFields can be called on any note built by this constructor.
        changedFields = new ArrayList<>();
    }

    /**
     * Copies every argument through its realmSet$ method. No parameter exists for isCopied or
     * isCritical, so both stay false. changedFields starts empty, because assignments made here
     * record nothing.
     */
    public StructureNote(
            int id,
            String inspection_index,
            String inspection_number,
            String inspection_location,
            int number,
            String title,
            String description,
            String state,
            Date date_created,
            String updated_at,
            Date date_deadline,
            Date inwork_changed_at,
            Date completed_changed_at,
            String deleted_at,
            float pX,
            float pY,
            int document_id,
            String accept_status,
            String accept_message,
            boolean show_accept,
            int structure_id,
            RealmList<Integer> structureIds,
            int is_important,
            int is_reopen,
            StructureNoteExecutor executor,
            RealmList<StructureNoteComment> noteComments,
            RealmList<StructureNoteAudit> noteAudits,
            RealmList<StructureNoteFile> noteFiles,
            StructureNoteUser user,
            StructureNoteNtd ntd,
            String uuid,
            String breadcrumbs,
            RealmList<StructureNoteDictionary> noteDictionaries,
            StructureNoteRetentionUnit retention_unit,
            Integer retention_status_id,
            Float retention_count,
            boolean isFavorite,
            int projectId,
            Integer work_type_id,
            WorkTypeEntity workType,
            StructureNoteExecutorOrganizationEntity executorOrganization,
            ContractEntity contractEntity,
            int isCounterparty,
            int isQualityControl,
            String correctiveAction,
            boolean hasFine,
            boolean is_new,
            boolean isChecked,
            boolean isHasPrescription,
            StructureNoteExecutorOrganizationEntity generalContractor,
            StructureNoteExecutor generalContractorExecutor,
            RealmList<StructureNoteExtraMark> noteExtraMarks,
            String contractText
    ) {
        // Same order as the no-argument constructor: context first, then defaults, then arguments.
        // The arguments therefore overwrite the false defaults for is_new, isChecked and
        // isHasPrescription.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$is_new(false);
        realmSet$isChecked(false);
        realmSet$isCopied(false);
        realmSet$isCritical(false);
        realmSet$isHasPrescription(false);
        this.changedFields = new ArrayList<>();
        realmSet$id(id);
        realmSet$inspection_index(inspection_index);
        realmSet$inspection_number(inspection_number);
        realmSet$inspection_location(inspection_location);
        realmSet$number(number);
        realmSet$title(title);
        realmSet$description(description);
        realmSet$state(state);
        realmSet$accept_status(accept_status);
        realmSet$accept_message(accept_message);
        realmSet$show_accept(show_accept);
        realmSet$date_created(date_created);
        realmSet$inwork_changed_at(inwork_changed_at);
        realmSet$completed_changed_at(completed_changed_at);
        realmSet$updated_at(updated_at);
        realmSet$date_deadline(date_deadline);
        realmSet$deleted_at(deleted_at);
        realmSet$pX(pX);
        realmSet$pY(pY);
        realmSet$document_id(document_id);
        realmSet$structure_id(structure_id);
        realmSet$structureIds(structureIds);
        realmSet$is_important(is_important);
        realmSet$is_reopen(is_reopen);
        realmSet$executor(executor);
        realmSet$noteComments(noteComments);
        realmSet$noteAudits(noteAudits);
        realmSet$noteFiles(noteFiles);
        realmSet$user(user);
        realmSet$ntd(ntd);
        realmSet$uuid(uuid);
        realmSet$breadcrumbs(breadcrumbs);
        realmSet$noteDictionaries(noteDictionaries);
        realmSet$retention_unit(retention_unit);
        realmSet$retention_status_id(retention_status_id);
        realmSet$retention_count(retention_count);
        realmSet$isFavorite(isFavorite);
        realmSet$projectId(projectId);
        realmSet$work_type_id(work_type_id);
        realmSet$workType(workType);
        realmSet$executorOrganization(executorOrganization);
        realmSet$contractEntity(contractEntity);
        realmSet$isCounterparty(isCounterparty);
        realmSet$isQualityControl(isQualityControl);
        realmSet$correctiveAction(correctiveAction);
        realmSet$hasFine(hasFine);
        realmSet$is_new(is_new);
        realmSet$isChecked(isChecked);
        realmSet$isHasPrescription(isHasPrescription);
        realmSet$generalContractor(generalContractor);
        realmSet$generalContractorExecutor(generalContractorExecutor);
        realmSet$noteExtraMarks(noteExtraMarks);
        realmSet$contractText(contractText);
    }

    /**
     * Returns the stored uuid unless it is null or empty. In that case it builds one from a user
     * id, the current time in milliseconds and the nanosecond clock, both in hex.
     */
    public String getUuid(Context context) {
        if (realmGet$uuid() == null || realmGet$uuid().isEmpty()) {
            // With a context the user id comes from UserService. If the service returns -1 (no
            // id), the note's own user is used, or 0 when that is also absent. Without a context
            // only the note's user is consulted.
            int user_id = 0;
            if (context != null) {
                UserService service = new UserService(context);
                user_id = service.getUserId();
                if (user_id == -1) {
                    user_id = 0;
                    if (realmGet$user() != null) user_id = realmGet$user().realmGet$id();
                }
            } else {
                if (realmGet$user() != null) user_id = realmGet$user().realmGet$id();
            }

            // Example: user 42, currentTimeMillis 1000 and nanoTime 255 give "42-3e8ff"; the two
            // hex parts are joined with no separator between them.
            String uuid = user_id + "-" + Long.toHexString(System.currentTimeMillis()) + Long.toHexString(System.nanoTime());

            // Managed objects outside a write transaction reject the assignment
            try {
                // If the assignment is rejected the field stays empty. The value is still
                // returned, but a later call will generate a different one.
                realmSet$uuid(uuid);
            } catch (IllegalStateException ignored) {

            }
            return uuid;
        } else {
            return realmGet$uuid();
        }
    }

    public boolean hasExecutor() {
        // An executor whose id is 0 counts as no executor.
        return realmGet$executor() != null && realmGet$executor().realmGet$id() != 0;
    }

    public boolean isCounterparty() {
        return realmGet$isCounterparty() == 1;
    }

    public long getTimeIdForFilter() {
        // Raw milliseconds of date_created; throws when date_created is null.
        return getDate_created().getTime();
    }

    public long getTimeId() {
        // Formatting to yyyy-MM-dd HH:mm:ss drops the milliseconds before DateHelper.getTimestamp
        // parses the same pattern back, so 12:00:00.750 and 12:00:00.100 give the same result. The
        // formatter uses the device's default locale and time zone.
        String result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(realmGet$date_created());

        return DateHelper.getTimestamp(result, "yyyy-MM-dd HH:mm:ss");
    }

    public long getUpdatedTimeId() {
        // A null updated_at gives 0 without calling DateHelper.
        if (realmGet$updated_at() != null) {
            return DateHelper.getTimestamp(realmGet$updated_at(), "yyyy-MM-dd HH:mm:ss");
        } else {
            return 0;
        }

    }

    public Date getDateCreatedId() {
        // Returns the stored Date itself, null included.
        return realmGet$date_created();
    }

    public Date getDeadlineTimeId() {
        return realmGet$date_deadline();
    }

    public int getRetentionStatusId() {
        // Unboxes the stored status; null becomes -1, so callers always get an int.
        if (realmGet$retention_status_id() != null) {
            return realmGet$retention_status_id().intValue();
        } else {
            return RETENTION_STATUS_NO;
        }
    }

    public String getFormattedDateCreated() {
        // dd MMM yyyy with the default locale, so the month abbreviation follows the device
        // language; date_created must be non-null.
        String result = new SimpleDateFormat("dd MMM yyyy").format(realmGet$date_created());

        return result;
    }

    public String getFormattedDateDeadline() {
        // Same pattern as getFormattedDateCreated, applied to date_deadline, which must be
        // non-null.
        String result = new SimpleDateFormat("dd MMM yyyy").format(realmGet$date_deadline());

        return result;
    }

    public int getFilesCount() {
        // 0 for a null list, otherwise the list size, counting null entries.
        if (realmGet$noteFiles() != null) {
            return realmGet$noteFiles().size();
        }

        return 0;
    }

    public int getCommentsCount() {
        if (realmGet$noteComments() != null) {
            return realmGet$noteComments().size();
        }

        return 0;
    }

    /**
     * One slot per audit, in list order. A null entry leaves 0 in its slot instead of being
     * skipped. Audits with ids 3, null and 8 give [3, 0, 8]; a null list gives an empty array.
     */
    public int[] getAuditsArray() {
        int len = 0;

        if (realmGet$noteAudits() != null) {
            len = realmGet$noteAudits().size();
        }

        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            if (realmGet$noteAudits().get(i) != null) {
                result[i] = ((StructureNoteAudit) realmGet$noteAudits().get(i)).realmGet$id();
            }
        }

        return result;
    }

    /**
     * Same as getAuditsArray but over noteDictionaries: one id per entry, with 0 where an entry is
     * null.
     */
    public int[] getCategoriesArray() {
        int len = 0;

        if (realmGet$noteDictionaries() != null) {
            len = realmGet$noteDictionaries().size();
        }

        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            if (realmGet$noteDictionaries().get(i) != null) {
                result[i] = ((StructureNoteDictionary) realmGet$noteDictionaries().get(i)).realmGet$id();
            }
        }

        return result;
    }

    /**
     * Unlike the audit and category arrays, unusable entries here are dropped, not zeroed.
     */
    public int[] getFilesArray() {
        if (realmGet$noteFiles() == null) return new int[0];
        int[] result = new int[realmGet$noteFiles().size()];
        int lastIndex = 0;

        // Only files already stored on the server (positive id) are included
        for (StructureNoteFile f : (RealmList<StructureNoteFile>) realmGet$noteFiles()) {
            if (f != null && f.realmGet$id() != null && f.realmGet$id() > 0) {
                result[lastIndex] = f.realmGet$id();
                lastIndex++;
            }
        }

        // Trims the array to the ids actually kept. File ids 5, null, -2 and 7 leave lastIndex at
        // 2 and return [5, 7].
        result = Arrays.copyOf(result, lastIndex);

        return result;
    }

    public WorkTypeEntity getWorkTypeEntity() {
        // Returns the same value as getWorkType.
        return realmGet$workType();
    }

    public boolean canChangeDateDeadline() {
        // After the null check the Integer is unboxed for the comparison with the int. Null or 0
        // gives false; 1 or 2 gives true.
        return getRetention_status_id() != null && getRetention_status_id() != RETENTION_STATUS_ID_SPINNER_NO;
    }


    /**
     * Clears both the entity and its id, which setWorkTypeUpdate(null) does not, and records
     * work_type_id so the removal is sent.
     */
    public void clearWorkType() {
        realmSet$workType(null);
        realmSet$work_type_id(null);

        addChangedFields("work_type_id");
    }

    /**
     * Names of fields changed through the Update setters, sent by toJson. transient keeps Gson's
     * default configuration from writing it, but the builder in toJson excludes only static
     * fields, so the first pass there writes it too.
     */
    @SerializedName("changedFields")
    public transient List<String> changedFields;

    public Date getInwork_changed_at() {
        return realmGet$inwork_changed_at();
    }

    public void setInwork_changed_at(Date inwork_changed_at) {
        realmSet$inwork_changed_at(inwork_changed_at);
    }

    public Date getCompleted_changed_at() {
        return realmGet$completed_changed_at();
    }

    public void setCompleted_changed_at(Date completed_changed_at) {
        realmSet$completed_changed_at(completed_changed_at);
    }


    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getInspection_index() {
        return realmGet$inspection_index();
    }

    public void setInspection_index(String inspection_index) {
        realmSet$inspection_index(inspection_index);
    }

    /**
     * Each setter ending in Update assigns the value and then records a name for toJson through
     * addChangedFields; the plain setter beside it only assigns.
     */
    public void setInspectionIndexUpdate(String inspection_index) {
        realmSet$inspection_index(inspection_index);

        addChangedFields("inspection_index");
    }

    public String getInspection_number() {
        return realmGet$inspection_number();
    }

    public void setInspection_number(String inspection_number) {
        realmSet$inspection_number(inspection_number);
    }

    public void setInspectionNumberUpdate(String inspection_number) {
        realmSet$inspection_number(inspection_number);

        addChangedFields("inspection_number");
    }

    public String getInspection_location() {
        return realmGet$inspection_location();
    }

    public void setInspection_location(String inspection_location) {
        realmSet$inspection_location(inspection_location);
    }


    public void setInspectionLocationUpdate(String inspection_location) {
        realmSet$inspection_location(inspection_location);

        addChangedFields("inspection_location");
    }

    public int getNumber() {
        return realmGet$number();
    }

    public void setNumber(int number) {
        realmSet$number(number);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setTitleUpdate(String title) {
        realmSet$title(title);

        addChangedFields("title");
    }

    public void setContractText(String contractText) {
        realmSet$contractText(contractText);
    }

    public void setContractTextUpdate(String contractText) {
        realmSet$contractText(contractText);

        addChangedFields("contractText");
    }

    public String getContractText() {return realmGet$contractText();}

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setDescriptionUpdate(String description) {
        realmSet$description(description);

        addChangedFields("description");
    }

    public String getState() {
        return realmGet$state();
    }

    public void setState(String state) {
        realmSet$state(state);
    }

    public void setStateUpdate(String state) {
        realmSet$state(state);

        addChangedFields("state");
    }

    public Date getDate_created() {
        return realmGet$date_created();
    }

    public void setDate_created(Date date_created) {
        realmSet$date_created(date_created);
    }

    public void setDateCreatedUpdate(Date date_created) {
        realmSet$date_created(date_created);

        addChangedFields("date_created");
    }

    public String getUpdated_at() {
        return realmGet$updated_at();
    }

    public void setUpdated_at(String updated_at) {
        realmSet$updated_at(updated_at);
    }

    public Date getDate_deadline() {
        return realmGet$date_deadline();
    }

    public void setDate_deadline(Date date_deadline) {
        realmSet$date_deadline(date_deadline);
    }

    public void setDateDeadlineUpdate(Date date_deadline) {
        realmSet$date_deadline(date_deadline);

        addChangedFields("date_deadline");
    }

    public String getDeleted_at() {
        return realmGet$deleted_at();
    }

    public void setDeleted_at(String deleted_at) {
        realmSet$deleted_at(deleted_at);
    }

    public float getpX() {
        return realmGet$pX();
    }

    public void setpX(float pX) {
        realmSet$pX(pX);
    }

    public void setpXUpdate(float pX) {
        realmSet$pX(pX);

        addChangedFields("pX");
    }

    public float getpY() {
        return realmGet$pY();
    }

    public void setpY(float pY) {
        realmSet$pY(pY);
    }

    public void setpYUpdate(float pY) {
        realmSet$pY(pY);

        addChangedFields("pY");
    }

    public int getDocument_id() {
        return realmGet$document_id();
    }

    public void setDocument_id(int document_id) {
        realmSet$document_id(document_id);
    }

    public void setDocumentIdUpdate(int document_id) {
        realmSet$document_id(document_id);

        addChangedFields("document_id");
    }

    public int getStructure_id() {
        return realmGet$structure_id();
    }

    public void setStructure_id(int structure_id) {
        realmSet$structure_id(structure_id);
    }

    /**
     * Returns the list held by the note, so changes to it alter the note's contents.
     */
    public RealmList<Integer> getStructureIds() {
        return realmGet$structureIds();
    }

    public int getIs_important() {
        return realmGet$is_important();
    }

    public void setIs_important(int is_important) {
        realmSet$is_important(is_important);
    }

    public void setIsImportantUpdate(int is_important) {
        realmSet$is_important(is_important);

        addChangedFields("is_important");
    }

    public int getIs_reopen() {
        return realmGet$is_reopen();
    }

    public void setIs_reopen(int is_reopen) {
        realmSet$is_reopen(is_reopen);
    }

    public StructureNoteExecutor getExecutor() {
        return realmGet$executor();
    }

    public void setExecutor(StructureNoteExecutor executor) {
        realmSet$executor(executor);
    }

    public void setExecutorUpdate(StructureNoteExecutor executor) {
        realmSet$executor(executor);

        // The recorded name is executor_id, not the Java field name. The same pattern holds for
        // ntd_id, retention_unit_id, contract_id and the other id names below.
        addChangedFields("executor_id");
    }

    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteComment> getNoteComments() {
        return realmGet$noteComments();
    }

    public void setNoteComments(RealmList<StructureNoteComment> noteComments) {
        realmSet$noteComments(noteComments);
    }

    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteAudit> getNoteAudits() {
        return realmGet$noteAudits();
    }

    public void setNoteAudits(RealmList<StructureNoteAudit> noteAudits) {
        realmSet$noteAudits(noteAudits);
    }

    public void setNoteAuditsUpdate(RealmList<StructureNoteAudit> noteAudits) {
        realmSet$noteAudits(noteAudits);

        // Recorded as audits, which differs from the field name noteAudits.
        addChangedFields("audits");
    }

    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteFile> getNoteFiles() {
        return realmGet$noteFiles();
    }

    public void setNoteFiles(RealmList<StructureNoteFile> noteFiles) {
        realmSet$noteFiles(noteFiles);
    }

    public StructureNoteUser getUser() {
        return realmGet$user();
    }

    public void setUser(StructureNoteUser user) {
        realmSet$user(user);
    }

    public StructureNoteNtd getNtd() {
        return realmGet$ntd();
    }

    public void setNtd(StructureNoteNtd ntd) {
        realmSet$ntd(ntd);
    }

    public void setNtdUpdate(StructureNoteNtd ntd) {
        realmSet$ntd(ntd);

        addChangedFields("ntd_id");
    }

    /**
     * Returns whatever is stored, possibly null or empty; getUuid(Context) is the variant that
     * fills it in.
     */
    public String getUuid() {
        return realmGet$uuid();
    }

    public void setUuid(String uuid) {
        realmSet$uuid(uuid);
    }

    public String getBreadcrumbs() {
        return realmGet$breadcrumbs();
    }

    public void setBreadcrumbs(String breadcrumbs) {
        realmSet$breadcrumbs(breadcrumbs);
    }

    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureNoteDictionary> getNoteDictionaries() {
        return realmGet$noteDictionaries();
    }

    public void setNoteDictionaries(RealmList<StructureNoteDictionary> noteDictionaries) {
        realmSet$noteDictionaries(noteDictionaries);
    }

    public void setNoteDictionariesUpdate(RealmList<StructureNoteDictionary> noteDictionaries) {
        realmSet$noteDictionaries(noteDictionaries);

        // Recorded as categories, matching getCategoriesArray rather than the field name.
        addChangedFields("categories");
    }

    public StructureNoteRetentionUnit getRetention_unit() {
        return realmGet$retention_unit();
    }

    public void setRetention_unit(StructureNoteRetentionUnit retention_unit) {
        realmSet$retention_unit(retention_unit);
    }

    public void setRetentionUnitUpdate(StructureNoteRetentionUnit retention_unit) {
        realmSet$retention_unit(retention_unit);

        addChangedFields("retention_unit_id");
    }

    public String getAccept_status() {
        return realmGet$accept_status();
    }

    public void setAccept_status(String accept_status) {
        realmSet$accept_status(accept_status);
    }

    public void setAcceptStatusUpdate(String accept_status) {
        realmSet$accept_status(accept_status);

        addChangedFields("accept_status");
    }

    public String getAccept_message() {
        return realmGet$accept_message();
    }

    public void setAccept_message(String accept_message) {
        realmSet$accept_message(accept_message);
    }

    public void setAcceptMessageUpdate(String accept_message) {
        realmSet$accept_message(accept_message);

        addChangedFields("accept_message");
    }

    public boolean isShow_accept() {
        return realmGet$show_accept();
    }

    public void setShow_accept(boolean show_accept) {
        realmSet$show_accept(show_accept);
    }

    public Integer getRetention_status_id() {
        return realmGet$retention_status_id();
    }

    public void setRetention_status_id(Integer retention_status_id) {
        realmSet$retention_status_id(retention_status_id);
    }

    public void setRetentionStatusIdUpdate(Integer retention_status_id) {
        realmSet$retention_status_id(retention_status_id);

        addChangedFields("retention_status_id");
    }

    public Float getRetention_count() {
        return realmGet$retention_count();
    }

    public void setRetention_count(Float retention_count) {
        realmSet$retention_count(retention_count);
    }

    public void setRetentionCountUpdate(Float retention_count) {
        realmSet$retention_count(retention_count);

        addChangedFields("retention_count");
    }

    public boolean isFavorite() {
        return realmGet$isFavorite();
    }

    public void setFavorite(boolean favorite) {
        realmSet$isFavorite(favorite);
    }

    public int getProjectId() {
        return realmGet$projectId();
    }

    public void setProjectId(int projectId) {
        realmSet$projectId(projectId);
    }

    public Integer getWork_type_id() {
        return realmGet$work_type_id();
    }

    public void setWork_type_id(Integer work_type_id) {
        realmSet$work_type_id(work_type_id);
    }

    public WorkTypeEntity getWorkType() {
        return realmGet$workType();
    }

    public void setWorkType(WorkTypeEntity workType) {
        realmSet$workType(workType);
        // Also copies the entity's id into work_type_id; passing null leaves the previous id in
        // place.
        if (workType != null) { setWork_type_id(workType.getId()); }
    }

    public void setWorkTypeUpdate(WorkTypeEntity workType) {
        realmSet$workType(workType);
        if (workType != null) { setWork_type_id(workType.getId()); }

        // Records work_type_id even when workType is null, although the id itself is not cleared
        // then.
        addChangedFields("work_type_id");
    }

    public StructureNoteExecutorOrganizationEntity getExecutorOrganization() {
        return realmGet$executorOrganization();
    }

    public void setExecutorOrganization(StructureNoteExecutorOrganizationEntity executorOrganization) {
        realmSet$executorOrganization(executorOrganization);
    }

    public void setExecutorOrganizationUpdate(StructureNoteExecutorOrganizationEntity executorOrganization) {
        realmSet$executorOrganization(executorOrganization);

        addChangedFields("executor_organization_id");
    }

    public ContractEntity getContractEntity() {
        return realmGet$contractEntity();
    }

    public void setContractEntity(ContractEntity contractEntity) {
        realmSet$contractEntity(contractEntity);
    }

    public void setContractEntityUpdate(ContractEntity contractEntity) {
        realmSet$contractEntity(contractEntity);

        addChangedFields("contract_id");
    }

    public int getIsCounterparty() {
        return realmGet$isCounterparty();
    }

    public void setIsCounterparty(int isCounterparty) {
        realmSet$isCounterparty(isCounterparty);
    }

    public boolean isIs_new() {
        return realmGet$is_new();
    }

    public void setIs_new(boolean is_new) {
        realmSet$is_new(is_new);
    }

    public boolean isChecked() {
        return realmGet$isChecked();
    }

    public void setChecked(boolean checked) {
        realmSet$isChecked(checked);
    }

    public String getCorrectiveAction() {
        return realmGet$correctiveAction();
    }

    public void setCorrectiveAction(String correctiveAction) {
        realmSet$correctiveAction(correctiveAction);
    }

    public void setCorrectiveActionUpdate(String correctiveAction) {
        realmSet$correctiveAction(correctiveAction);

        addChangedFields("correctiveAction");
    }

    public boolean isHasFine() {
        return realmGet$hasFine();
    }

    public void setHasFine(boolean hasFine) {
        realmSet$hasFine(hasFine);
    }

    @Override
    public String toJson() {
        // Works in two passes: the note is serialized with the configured builder and parsed into
        // a tree so changedFields can be set. The tree is then written out again with a default
        // Gson.
        JsonParser parser = new JsonParser();
        GsonBuilder builder = new GsonBuilder();
        // Dates go through DateDeserializer. Excluding only static fields drops the constants, but
        // transient changedFields and fields without Expose, such as is_new, are still written.
        builder.registerTypeAdapter(Date.class, new DateDeserializer()).serializeNulls().excludeFieldsWithModifiers(java.lang.reflect.Modifier.STATIC);
        Gson gson = builder.create();

        String output = gson.toJson(this);
        JsonObject json = parser.parse(output).getAsJsonObject();

        // A non-empty list replaces the changedFields member from the first pass with a fresh
        // array in the same order. An empty or null list leaves the first pass's value as it is.
        if (changedFields != null && !changedFields.isEmpty()) {
            JsonArray changedFieldsInJson = new JsonArray();

            for (String s : changedFields) {
                changedFieldsInJson.add(s);
            }

            json.add("changedFields", changedFieldsInJson);
        }

        Gson realGson = new Gson();

        return realGson.toJson(json);
    }

    public int getIsQualityControl() {
        return realmGet$isQualityControl();
    }

    public void setIsQualityControl(int isQualityControl) {
        realmSet$isQualityControl(isQualityControl);
    }

    public boolean isCopied() {
        return realmGet$isCopied();
    }

    public void setCopied(boolean copied) {
        realmSet$isCopied(copied);
    }

    public boolean getCritical() {
        return realmGet$isCritical();
    }

    public void setCritical(boolean critical) {
        realmSet$isCritical(critical);
    }

    public void setCriticalUpdate(boolean critical) {
        realmSet$isCritical(critical);

        addChangedFields("isCritical");
    }

    public boolean isHasPrescription() {
        return realmGet$isHasPrescription();
    }

    public void setHasPrescription(boolean hasPrescription) {
        realmSet$isHasPrescription(hasPrescription);
    }

    public StructureNoteExecutorOrganizationEntity getGeneralContractor() {
        return realmGet$generalContractor();
    }

    public void setGeneralContractor(StructureNoteExecutorOrganizationEntity generalContractor) {
        realmSet$generalContractor(generalContractor);
    }

    public void setGeneralContractorUpdate(StructureNoteExecutorOrganizationEntity generalContractor) {
        realmSet$generalContractor(generalContractor);

        addChangedFields("general_contractor_id");
    }

    public StructureNoteExecutor getGeneralContractorExecutor() {
        return realmGet$generalContractorExecutor();
    }

    public void setGeneralContractorExecutor(StructureNoteExecutor generalContractorExecutor) {
        realmSet$generalContractorExecutor(generalContractorExecutor);
    }

    public void setGeneralContractorExecutorUpdate(StructureNoteExecutor generalContractorExecutor) {
        realmSet$generalContractorExecutor(generalContractorExecutor);

        addChangedFields("general_contractor_executor_id");
    }

    /**
     * Adds the name once, then makes sure updated_at is listed too. Calling it with title twice on
     * an empty list gives [title, updated_at]. Expects changedFields to be non-null, which both
     * constructors and clearChangedFields ensure.
     */
    public void addChangedFields(String field){
        if (!changedFields.contains(field))
            changedFields.add(field);

        if (!changedFields.contains("updated_at"))
            changedFields.add("updated_at");
    }

    /**
     * Empties the change list, creating it when null, so addChangedFields can run afterwards.
     */
    public void clearChangedFields(){
        if (changedFields == null)
            changedFields = new ArrayList<>();
        else
            changedFields.clear();
    }

    @Override
    public String toString() {
        // Reads every value through realmGet$, so a managed instance shows its stored values
        // rather than the plain fields.
        return "StructureNote{" +
                "id=" + realmGet$id() +
                ", inspection_index='" + realmGet$inspection_index() + '\'' +
                ", inspection_number='" + realmGet$inspection_number() + '\'' +
                ", inspection_location='" + realmGet$inspection_location() + '\'' +
                ", number=" + realmGet$number() +
                ", title='" + realmGet$title() + '\'' +
                ", description='" + realmGet$description() + '\'' +
                ", state='" + realmGet$state() + '\'' +
                ", date_created=" + realmGet$date_created() +
                ", inwork_changed_at=" + realmGet$inwork_changed_at() +
                ", completed_changed_at=" + realmGet$completed_changed_at() +
                ", updated_at='" + realmGet$updated_at() + '\'' +
                ", date_deadline=" + realmGet$date_deadline() +
                ", deleted_at='" + realmGet$deleted_at() + '\'' +
                ", pX=" + realmGet$pX() +
                ", pY=" + realmGet$pY() +
                ", document_id=" + realmGet$document_id() +
                ", contractText=" + realmGet$contractText() +
                ", structure_id=" + realmGet$structure_id() +
                ", structureIds=" + realmGet$structureIds() +
                ", is_important=" + realmGet$is_important() +
                ", is_reopen=" + realmGet$is_reopen() +
                ", accept_status='" + realmGet$accept_status() + '\'' +
                ", accept_message='" + realmGet$accept_message() + '\'' +
                ", show_accept=" + realmGet$show_accept() +
                ", executor=" + realmGet$executor() +
                ", noteComments=" + realmGet$noteComments() +
                ", noteExtraMarks=" + realmGet$noteExtraMarks() +
                ", noteAudits=" + realmGet$noteAudits() +
                ", noteFiles=" + realmGet$noteFiles() +
                ", user=" + realmGet$user() +
                ", ntd=" + realmGet$ntd() +
                ", uuid='" + realmGet$uuid() + '\'' +
                ", breadcrumbs='" + realmGet$breadcrumbs() + '\'' +
                ", noteDictionaries=" + realmGet$noteDictionaries() +
                ", retention_unit=" + realmGet$retention_unit() +
                ", retention_status_id=" + realmGet$retention_status_id() +
                ", retention_count=" + realmGet$retention_count() +
                ", isFavorite=" + realmGet$isFavorite() +
                ", projectId=" + realmGet$projectId() +
                ", work_type_id=" + realmGet$work_type_id() +
                ", workType=" + realmGet$workType() +
                ", executorOrganization=" + realmGet$executorOrganization() +
                ", contractEntity=" + realmGet$contractEntity() +
                ", isCounterparty=" + realmGet$isCounterparty() +
                ", isQualityControl=" + realmGet$isQualityControl() +
                ", correctiveAction=" + realmGet$correctiveAction() +
                ", hasFine=" + realmGet$hasFine() +
                ", is_new=" + realmGet$is_new() +
                ", isChecked=" + realmGet$isChecked() +
                ", generalContractor=" + realmGet$generalContractor() +
                ", generalContractorExecutor=" + realmGet$generalContractorExecutor() +
                '}';
    }

    /**
     * Plain field accessors that every getter and setter above goes through. A Realm-managed
     * instance answers these from its own storage instead.
     */
    public String realmGet$accept_message() {
        return accept_message;
    }

    public String realmGet$accept_status() {
        return accept_status;
    }

    public String realmGet$breadcrumbs() {
        return breadcrumbs;
    }

    public Date realmGet$completed_changed_at() {
        return completed_changed_at;
    }

    public ContractEntity realmGet$contractEntity() {
        return contractEntity;
    }

    public String realmGet$contractText() {
        return contractText;
    }

    public String realmGet$correctiveAction() {
        return correctiveAction;
    }

    public Date realmGet$date_created() {
        return date_created;
    }

    public Date realmGet$date_deadline() {
        return date_deadline;
    }

    public String realmGet$deleted_at() {
        return deleted_at;
    }

    public String realmGet$description() {
        return description;
    }

    public int realmGet$document_id() {
        return document_id;
    }

    public StructureNoteExecutor realmGet$executor() {
        return executor;
    }

    public StructureNoteExecutorOrganizationEntity realmGet$executorOrganization() {
        return executorOrganization;
    }

    public StructureNoteExecutorOrganizationEntity realmGet$generalContractor() {
        return generalContractor;
    }

    public StructureNoteExecutor realmGet$generalContractorExecutor() {
        return generalContractorExecutor;
    }

    public boolean realmGet$hasFine() {
        return hasFine;
    }

    public int realmGet$id() {
        return id;
    }

    public String realmGet$inspection_index() {
        return inspection_index;
    }

    public String realmGet$inspection_location() {
        return inspection_location;
    }

    public String realmGet$inspection_number() {
        return inspection_number;
    }

    public Date realmGet$inwork_changed_at() {
        return inwork_changed_at;
    }

    public boolean realmGet$isChecked() {
        return isChecked;
    }

    public boolean realmGet$isCopied() {
        return isCopied;
    }

    public int realmGet$isCounterparty() {
        return isCounterparty;
    }

    public boolean realmGet$isCritical() {
        return isCritical;
    }

    public boolean realmGet$isFavorite() {
        return isFavorite;
    }

    public boolean realmGet$isHasPrescription() {
        return isHasPrescription;
    }

    public int realmGet$isQualityControl() {
        return isQualityControl;
    }

    public int realmGet$is_important() {
        return is_important;
    }

    public boolean realmGet$is_new() {
        return is_new;
    }

    public int realmGet$is_reopen() {
        return is_reopen;
    }

    public RealmList<StructureNoteAudit> realmGet$noteAudits() {
        return noteAudits;
    }

    public RealmList<StructureNoteComment> realmGet$noteComments() {
        return noteComments;
    }

    public RealmList<StructureNoteDictionary> realmGet$noteDictionaries() {
        return noteDictionaries;
    }

    public RealmList<StructureNoteExtraMark> realmGet$noteExtraMarks() {
        return noteExtraMarks;
    }

    public RealmList<StructureNoteFile> realmGet$noteFiles() {
        return noteFiles;
    }

    public StructureNoteNtd realmGet$ntd() {
        return ntd;
    }

    public int realmGet$number() {
        return number;
    }

    public float realmGet$pX() {
        return pX;
    }

    public float realmGet$pY() {
        return pY;
    }

    public int realmGet$projectId() {
        return projectId;
    }

    public Float realmGet$retention_count() {
        return retention_count;
    }

    public Integer realmGet$retention_status_id() {
        return retention_status_id;
    }

    public StructureNoteRetentionUnit realmGet$retention_unit() {
        return retention_unit;
    }

    public boolean realmGet$show_accept() {
        return show_accept;
    }

    public String realmGet$state() {
        return state;
    }

    public RealmList<Integer> realmGet$structureIds() {
        return structureIds;
    }

    public int realmGet$structure_id() {
        return structure_id;
    }

    public String realmGet$title() {
        return title;
    }

    public String realmGet$updated_at() {
        return updated_at;
    }

    public StructureNoteUser realmGet$user() {
        return user;
    }

    public String realmGet$uuid() {
        return uuid;
    }

    public WorkTypeEntity realmGet$workType() {
        return workType;
    }

    public Integer realmGet$work_type_id() {
        return work_type_id;
    }

    public void realmSet$accept_message(String value) {
        accept_message = value;
    }

    public void realmSet$accept_status(String value) {
        accept_status = value;
    }

    public void realmSet$breadcrumbs(String value) {
        breadcrumbs = value;
    }

    public void realmSet$completed_changed_at(Date value) {
        completed_changed_at = value;
    }

    public void realmSet$contractEntity(ContractEntity value) {
        contractEntity = value;
    }

    public void realmSet$contractText(String value) {
        contractText = value;
    }

    public void realmSet$correctiveAction(String value) {
        correctiveAction = value;
    }

    public void realmSet$date_created(Date value) {
        date_created = value;
    }

    public void realmSet$date_deadline(Date value) {
        date_deadline = value;
    }

    public void realmSet$deleted_at(String value) {
        deleted_at = value;
    }

    public void realmSet$description(String value) {
        description = value;
    }

    public void realmSet$document_id(int value) {
        document_id = value;
    }

    public void realmSet$executor(StructureNoteExecutor value) {
        executor = value;
    }

    public void realmSet$executorOrganization(StructureNoteExecutorOrganizationEntity value) {
        executorOrganization = value;
    }

    public void realmSet$generalContractor(StructureNoteExecutorOrganizationEntity value) {
        generalContractor = value;
    }

    public void realmSet$generalContractorExecutor(StructureNoteExecutor value) {
        generalContractorExecutor = value;
    }

    public void realmSet$hasFine(boolean value) {
        hasFine = value;
    }

    public void realmSet$id(int value) {
        id = value;
    }

    public void realmSet$inspection_index(String value) {
        inspection_index = value;
    }

    public void realmSet$inspection_location(String value) {
        inspection_location = value;
    }

    public void realmSet$inspection_number(String value) {
        inspection_number = value;
    }

    public void realmSet$inwork_changed_at(Date value) {
        inwork_changed_at = value;
    }

    public void realmSet$isChecked(boolean value) {
        isChecked = value;
    }

    public void realmSet$isCopied(boolean value) {
        isCopied = value;
    }

    public void realmSet$isCounterparty(int value) {
        isCounterparty = value;
    }

    public void realmSet$isCritical(boolean value) {
        isCritical = value;
    }

    public void realmSet$isFavorite(boolean value) {
        isFavorite = value;
    }

    public void realmSet$isHasPrescription(boolean value) {
        isHasPrescription = value;
    }

    public void realmSet$isQualityControl(int value) {
        isQualityControl = value;
    }

    public void realmSet$is_important(int value) {
        is_important = value;
    }

    public void realmSet$is_new(boolean value) {
        is_new = value;
    }

    public void realmSet$is_reopen(int value) {
        is_reopen = value;
    }

    /**
     * Takes a raw RealmList, so the element type is not checked when the list is assigned.
     */
    public void realmSet$noteAudits(RealmList value) {
        noteAudits = value;
    }

    public void realmSet$noteComments(RealmList value) {
        noteComments = value;
    }

    public void realmSet$noteDictionaries(RealmList value) {
        noteDictionaries = value;
    }

    public void realmSet$noteExtraMarks(RealmList value) {
        noteExtraMarks = value;
    }

    public void realmSet$noteFiles(RealmList value) {
        noteFiles = value;
    }

    public void realmSet$ntd(StructureNoteNtd value) {
        ntd = value;
    }

    public void realmSet$number(int value) {
        number = value;
    }

    public void realmSet$pX(float value) {
        pX = value;
    }

    public void realmSet$pY(float value) {
        pY = value;
    }

    public void realmSet$projectId(int value) {
        projectId = value;
    }

    public void realmSet$retention_count(Float value) {
        retention_count = value;
    }

    public void realmSet$retention_status_id(Integer value) {
        retention_status_id = value;
    }

    public void realmSet$retention_unit(StructureNoteRetentionUnit value) {
        retention_unit = value;
    }

    public void realmSet$show_accept(boolean value) {
        show_accept = value;
    }

    public void realmSet$state(String value) {
        state = value;
    }

    public void realmSet$structureIds(RealmList value) {
        structureIds = value;
    }

    public void realmSet$structure_id(int value) {
        structure_id = value;
    }

    public void realmSet$title(String value) {
        title = value;
    }

    public void realmSet$updated_at(String value) {
        updated_at = value;
    }

    public void realmSet$user(StructureNoteUser value) {
        user = value;
    }

    public void realmSet$uuid(String value) {
        uuid = value;
    }

    public void realmSet$workType(WorkTypeEntity value) {
        workType = value;
    }

    public void realmSet$work_type_id(Integer value) {
        work_type_id = value;
    }
}

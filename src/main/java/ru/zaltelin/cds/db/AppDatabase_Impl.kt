/*
 * Implements AppDatabase on top of Room: it declares a SQLite schema of 22 tables, checks an
 * existing database file against that schema, and hands out one DAO object per accessor. When Room
 * opens the file, the delegate from createOpenDelegate creates the tables in a new database. On
 * open, or after migrations, the same delegate compares each table with its expected layout in a
 * fixed order and reports the first mismatch. onOpen then starts the invalidation tracker, whose
 * table list must name the same tables that createAllTables creates and clearAllTables empties.
 * Every DAO is built with this database instance and runs its queries through it.
 */
package ru.zaltelin.cds.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import ru.zaltelin.cds.dao.AxaptaDao
import ru.zaltelin.cds.dao.AxaptaDao_Impl
import ru.zaltelin.cds.dao.BimDao
import ru.zaltelin.cds.dao.BimDao_Impl
import ru.zaltelin.cds.dao.ContractsDao
import ru.zaltelin.cds.dao.ContractsDao_Impl
import ru.zaltelin.cds.dao.CounterpartyDao
import ru.zaltelin.cds.dao.CounterpartyDao_Impl
import ru.zaltelin.cds.dao.DictionaryDao
import ru.zaltelin.cds.dao.DictionaryDao_Impl
import ru.zaltelin.cds.dao.FileDao
import ru.zaltelin.cds.dao.FileDao_Impl
import ru.zaltelin.cds.dao.LayersDao
import ru.zaltelin.cds.dao.LayersDao_Impl
import ru.zaltelin.cds.dao.NoteTypesDao
import ru.zaltelin.cds.dao.NoteTypesDao_Impl
import ru.zaltelin.cds.dao.NtdDao
import ru.zaltelin.cds.dao.NtdDao_Impl
import ru.zaltelin.cds.dao.OrganizationAccessCacheDao
import ru.zaltelin.cds.dao.OrganizationAccessCacheDao_Impl
import ru.zaltelin.cds.dao.OrganizationDao
import ru.zaltelin.cds.dao.OrganizationDao_Impl
import ru.zaltelin.cds.dao.PdfFigureDao
import ru.zaltelin.cds.dao.PdfFigureDao_Impl
import ru.zaltelin.cds.dao.PermissionDao
import ru.zaltelin.cds.dao.PermissionDao_Impl
import ru.zaltelin.cds.dao.ProjectDocumentDao
import ru.zaltelin.cds.dao.ProjectDocumentDao_Impl
import ru.zaltelin.cds.dao.ProjectsDao
import ru.zaltelin.cds.dao.ProjectsDao_Impl
import ru.zaltelin.cds.dao.RequestQueueDao
import ru.zaltelin.cds.dao.RequestQueueDao_Impl
import ru.zaltelin.cds.dao.SettingsDao
import ru.zaltelin.cds.dao.SettingsDao_Impl
import ru.zaltelin.cds.dao.UserDao
import ru.zaltelin.cds.dao.UserDao_Impl
import ru.zaltelin.cds.dao.WorkTypeDao
import ru.zaltelin.cds.dao.WorkTypeDao_Impl

/**
 * Unchecked-cast and deprecation warnings are silenced for the whole class. The class fills in the
 * abstract parts of AppDatabase: the open delegate, the invalidation tracker, table clearing, the
 * converter and auto-migration registries, and the 19 DAO accessors at the end of the class.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO sits behind Kotlin's lazy, whose default mode is synchronized. The DAO object is
   * therefore built on the first call to its accessor, and every later call from any thread gets
   * that same instance. Because the initializer only runs on first access, passing this to the DAO
   * constructor happens after this database object is fully constructed.
   */
  private val _settingsDao: Lazy<SettingsDao> = lazy {
    SettingsDao_Impl(this)
  }

  /**
   * Backs bimDao(). The same DAO type also appears as a key in getRequiredTypeConverterClasses, so
   * a converter it needs must be registered with the builder before it is used.
   */
  private val _bimDao: Lazy<BimDao> = lazy {
    BimDao_Impl(this)
  }

  /**
   * Backs userDao(). Like every field here, it is never reassigned, so a DAO cannot be swapped
   * after its first use.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _permissionDao: Lazy<PermissionDao> = lazy {
    PermissionDao_Impl(this)
  }

  /**
   * Backs projectsDao(). Queries through it run against the projects table, whose composite key is
   * described in createAllTables.
   */
  private val _projectsDao: Lazy<ProjectsDao> = lazy {
    ProjectsDao_Impl(this)
  }

  private val _dictionaryDao: Lazy<DictionaryDao> = lazy {
    DictionaryDao_Impl(this)
  }

  private val _ntdDao: Lazy<NtdDao> = lazy {
    NtdDao_Impl(this)
  }

  private val _organizationDao: Lazy<OrganizationDao> = lazy {
    OrganizationDao_Impl(this)
  }

  private val _counterpartyDao: Lazy<CounterpartyDao> = lazy {
    CounterpartyDao_Impl(this)
  }

  private val _noteTypesDao: Lazy<NoteTypesDao> = lazy {
    NoteTypesDao_Impl(this)
  }

  private val _layersDao: Lazy<LayersDao> = lazy {
    LayersDao_Impl(this)
  }

  private val _pdfFigureDao: Lazy<PdfFigureDao> = lazy {
    PdfFigureDao_Impl(this)
  }

  private val _fileDao: Lazy<FileDao> = lazy {
    FileDao_Impl(this)
  }

  /**
   * Backs projectDocumentDao(). Its companion getRequiredConverters result is collected under
   * ProjectDocumentDao in the converter map.
   */
  private val _projectDocumentDao: Lazy<ProjectDocumentDao> = lazy {
    ProjectDocumentDao_Impl(this)
  }

  /**
   * Backs requestQueueDao(). The request_queue table it works with is the only table here that
   * carries an extra index, on uuid.
   */
  private val _requestQueueDao: Lazy<RequestQueueDao> = lazy {
    RequestQueueDao_Impl(this)
  }

  private val _workTypeDao: Lazy<WorkTypeDao> = lazy {
    WorkTypeDao_Impl(this)
  }

  private val _axaptaDao: Lazy<AxaptaDao> = lazy {
    AxaptaDao_Impl(this)
  }

  /**
   * Backs contractDao(). The accessor name is singular while the field and DAO type are plural, so
   * searching for one name does not find the other.
   */
  private val _contractsDao: Lazy<ContractsDao> = lazy {
    ContractsDao_Impl(this)
  }

  /**
   * Backs organizationAccessCacheDao(). This is the last of the 19 DAO fields; each has a matching
   * entry in getRequiredTypeConverterClasses and a matching accessor at the end of the class.
   */
  private val _organizationAccessCacheDao: Lazy<OrganizationAccessCacheDao> = lazy {
    OrganizationAccessCacheDao_Impl(this)
  }

  /**
   * A new delegate object is built on each call. It holds no state of its own; everything it needs
   * comes from the connection passed to each callback.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 25. The second string is also written into
    // room_master_table by createAllTables, and on open Room compares the stored value with it.
    // The third is the legacy value Room also accepts in that check. If the stored value matches
    // neither, opening fails, so changing the schema means changing these values together with the
    // SQL below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(25, "3331649a5c60aea2fc69f4f871226f8f", "deb5770a62ffcb0bf2e9910efb7d6174") {
      // Called by Room to lay out a new database, and again after dropAllTables when the database
      // is recreated. Every statement uses IF NOT EXISTS, so a table that is already present is
      // kept as it is rather than causing an error.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The id column is a plain INTEGER NOT NULL primary key without AUTOINCREMENT, so the
        // inserted row supplies it. last_sync_date is the only nullable column; each of the other
        // columns is NOT NULL and must receive a value on insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `showArchive` INTEGER NOT NULL, `push` INTEGER NOT NULL, `email` INTEGER NOT NULL, `notification_all` INTEGER NOT NULL, `notification_important` INTEGER NOT NULL, `hide_tabs_titles` INTEGER NOT NULL, `last_sync_date` TEXT, `disable_pushes` INTEGER NOT NULL, `photo_recognition` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // In user, email is NOT NULL while name, organization, phone, avatar, sector and
        // accessToken may be NULL. As in settings, id carries no AUTOINCREMENT, so rows keep the
        // ids they were inserted with.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `name` TEXT, `email` TEXT NOT NULL, `organization` TEXT, `phone` TEXT, `avatar` TEXT, `sector` TEXT, `accessToken` TEXT, `isCounterparty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before in this
        // table. For example, if rows 1 to 5 existed and row 5 was deleted, the next generated id
        // is 6, not 5. project_id is a plain integer with no foreign key, so SQLite does not check
        // that the project exists.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `permission` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `isAllowed` INTEGER NOT NULL)")
        // In organizations, every column except the id key is nullable TEXT, so a row can be
        // stored with only its id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `organizations` (`id` INTEGER NOT NULL, `title` TEXT, `organization` TEXT, `type` TEXT, PRIMARY KEY(`id`))")
        // The primary key spans id and organizationId. For example, (7, "A") and (7, "B") are two
        // separate rows, and only a second (7, "A") collides. organizationId is the only NOT NULL
        // TEXT column here. is_favorite is the one nullable INTEGER and may hold NULL as well as
        // numbers.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` INTEGER NOT NULL, `title` TEXT, `address` TEXT, `date_start` TEXT, `date_deadline` TEXT, `notes_cnt_danger` INTEGER NOT NULL, `notes_cnt_warning` INTEGER NOT NULL, `notes_cnt_success` INTEGER NOT NULL, `root_structure_id` INTEGER NOT NULL, `deleted_at` TEXT, `is_favorite` INTEGER, `image_path` TEXT, `show_tasks` INTEGER NOT NULL, `currentUser` TEXT, `organizationId` TEXT NOT NULL, PRIMARY KEY(`id`, `organizationId`))")
        // In dictionary, title is NOT NULL while deleted_at and code may be NULL. The id comes
        // from the inserted row, not from SQLite.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dictionary` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `deleted_at` TEXT, `code` TEXT, PRIMARY KEY(`id`))")
        // ntd keeps each row as a generated id plus one nullable TEXT data column. Whatever
        // structure the data has is not visible to SQLite, so no column here can be filtered by
        // its contents.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ntd` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)")
        // notes_types and layers both tie rows to a document through a NOT NULL document_id
        // without a foreign key. A row therefore survives if the document it names is removed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notes_types` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `status` TEXT, `enabled` INTEGER NOT NULL, `document_id` INTEGER NOT NULL)")
        // In layers, each row has a generated id, a nullable title, an enabled integer and its
        // document_id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `layers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `enabled` INTEGER NOT NULL, `document_id` INTEGER NOT NULL)")
        // The key of pdf_figure is id_local, generated by SQLite. The separate id column is NOT
        // NULL but neither unique nor indexed, so several rows may carry the same id, for example
        // 0, and look-ups by it scan the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pdf_figure` (`id_local` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `points` TEXT, `created_at` TEXT, `document_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `uuid` TEXT, `id` INTEGER NOT NULL)")
        // In file, each row links a document_id to a nullable path under a generated id. Nothing
        // stops two rows from naming the same document.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `document_id` INTEGER NOT NULL, `path` TEXT)")
        // project_document uses a caller-supplied id as its sole key. project_id, structure_id,
        // project_structure_id and file_id are all NOT NULL integers, and every text column,
        // including breadcrumbs, may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `project_document` (`id` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `structure_id` INTEGER NOT NULL, `project_structure_id` INTEGER NOT NULL, `title` TEXT, `type` TEXT, `deleted_at` TEXT, `file_id` INTEGER NOT NULL, `file_full_path` TEXT, `breadcrumbs` TEXT, PRIMARY KEY(`id`))")
        // Rows in request_queue get generated, ever-increasing ids, so ordering by id follows
        // insertion order. note_number is NOT NULL, while uuid, type, url and data may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `request_queue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `note_number` INTEGER NOT NULL, `type` TEXT, `url` TEXT, `data` TEXT)")
        // The index on uuid is not unique, so several queued rows may share one uuid; it only
        // speeds up look-ups by that column. The validation step below expects exactly this index
        // name, column and ascending order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_request_queue_uuid` ON `request_queue` (`uuid`)")
        // In work_type, parentId is NOT NULL, so each row must store some integer there even when
        // it has no parent row. code and title may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `work_type` (`id` INTEGER NOT NULL, `code` TEXT, `title` TEXT, `parentId` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Here id is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL. A NULL written to it is
        // still replaced by a generated rowid, but the declared nullability differs from the other
        // tables, and the expected column in onValidateSchema marks it nullable to match.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `axapta` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `work_type_id` INTEGER NOT NULL, `structure_id` INTEGER NOT NULL)")
        // Every column of counterparties is NOT NULL, so an insert lacking a title or a type
        // fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `counterparties` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // structureIds and dictionaryIds are nullable TEXT columns that hold several ids in one
        // string per row. counterpartyId and projectId are single NOT NULL integers and are not
        // foreign keys, so SQLite does not check that they point at existing rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `contracts` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `structureIds` TEXT, `dictionaryIds` TEXT, `counterpartyId` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // organization_access_cache is keyed by a TEXT organization_id, so it holds at most one
        // row per organization. has_access, last_checked_timestamp and ttl_hours are NOT NULL
        // integers, and error_code may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `organization_access_cache` (`organization_id` TEXT NOT NULL, `has_access` INTEGER NOT NULL, `last_checked_timestamp` INTEGER NOT NULL, `error_code` TEXT, `ttl_hours` INTEGER NOT NULL, PRIMARY KEY(`organization_id`))")
        // The four bim_*_cache tables share one shape: a TEXT cacheKey primary key, a NOT NULL
        // jsonPayload and a NOT NULL integer timestamp. Each table holds at most one payload per
        // key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bim_status_cache` (`cacheKey` TEXT NOT NULL, `jsonPayload` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bim_elements_cache` (`cacheKey` TEXT NOT NULL, `jsonPayload` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bim_alignment_cache` (`cacheKey` TEXT NOT NULL, `jsonPayload` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))")
        // This is the last entity table. Any table added to the schema must also be added to
        // dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, or those
        // paths will skip it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bim_models_cache` (`cacheKey` TEXT NOT NULL, `jsonPayload` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))")
        // room_master_table is created after the entity tables. It is Room's own bookkeeping table
        // and is not part of any entity.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed row id means repeated runs overwrite one row instead of
        // adding rows. The stored string equals the second argument of the delegate constructor,
        // which is what the identity check on the next open compares against.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3331649a5c60aea2fc69f4f871226f8f')")
      }

      // Drops the same 22 entity tables that createAllTables creates, in the same order. No table
      // declares foreign keys, so the order does not matter. room_master_table is left in place,
      // and the INSERT OR REPLACE in createAllTables later rewrites its row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `settings`")
        connection.execSQL("DROP TABLE IF EXISTS `user`")
        connection.execSQL("DROP TABLE IF EXISTS `permission`")
        connection.execSQL("DROP TABLE IF EXISTS `organizations`")
        connection.execSQL("DROP TABLE IF EXISTS `projects`")
        connection.execSQL("DROP TABLE IF EXISTS `dictionary`")
        connection.execSQL("DROP TABLE IF EXISTS `ntd`")
        connection.execSQL("DROP TABLE IF EXISTS `notes_types`")
        connection.execSQL("DROP TABLE IF EXISTS `layers`")
        connection.execSQL("DROP TABLE IF EXISTS `pdf_figure`")
        connection.execSQL("DROP TABLE IF EXISTS `file`")
        connection.execSQL("DROP TABLE IF EXISTS `project_document`")
        connection.execSQL("DROP TABLE IF EXISTS `request_queue`")
        connection.execSQL("DROP TABLE IF EXISTS `work_type`")
        connection.execSQL("DROP TABLE IF EXISTS `axapta`")
        connection.execSQL("DROP TABLE IF EXISTS `counterparties`")
        connection.execSQL("DROP TABLE IF EXISTS `contracts`")
        connection.execSQL("DROP TABLE IF EXISTS `organization_access_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `bim_status_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `bim_elements_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `bim_alignment_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `bim_models_cache`")
      }

      // Left empty because createAllTables already does all the schema setup.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Room calls this each time the database is opened, after creation or migration has
      // finished.
      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection for the tables listed in
        // createInvalidationTracker. Without it, observers of those tables would not learn about
        // writes.
        internalInitInvalidationTracker(connection)
      }

      // Runs before migration steps are applied.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes the triggers Room uses to keep FTS tables in sync, so the migration statements
        // run without them.
        dropFtsSyncTriggers(connection)
      }

      // Nothing extra is done once migrations finish. The schema check that follows is done by
      // onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the 22 tables one by one, in the order they are created. On the first table whose
      // layout differs, it returns a failed result naming that table. Only when all 22 match does
      // it return success. Room treats a failed result as a fatal error when opening the database.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, NOT NULL flag, position in the primary key
        // (0 when not part of it), default value and origin. Here id is NOT NULL and the first key
        // column, which matches PRIMARY KEY(`id`) in createAllTables.
        _columnsSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("showArchive", TableInfo.Column("showArchive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("push", TableInfo.Column("push", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("email", TableInfo.Column("email", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("notification_all", TableInfo.Column("notification_all", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("notification_important", TableInfo.Column("notification_important", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("hide_tabs_titles", TableInfo.Column("hide_tabs_titles", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("last_sync_date", TableInfo.Column("last_sync_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("disable_pushes", TableInfo.Column("disable_pushes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("photo_recognition", TableInfo.Column("photo_recognition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // settings declares no foreign keys and no indices, so both expected sets stay empty. The
        // table read from disk must also have none for the comparison below to pass.
        val _foreignKeysSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSettings: TableInfo = TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings)
        // Reads the actual columns, foreign keys and indices of the settings table from the open
        // connection.
        val _existingSettings: TableInfo = TableInfo.read(connection, "settings")
        // A difference in any column name, type, nullability or key position makes this branch
        // return before any later table is checked.
        if (!_infoSettings.equals(_existingSettings)) {
          // trimMargin strips everything up to and including each leading "|". The message
          // therefore reads "settings(ru.zaltelin.cds.entities.SettingsEntity).", then "Expected:"
          // with the expected TableInfo, then "Found:" with what was read.
          return RoomOpenDelegate.ValidationResult(false, """
              |settings(ru.zaltelin.cds.entities.SettingsEntity).
              | Expected:
              |""".trimMargin() + _infoSettings + """
              |
              | Found:
              |""".trimMargin() + _existingSettings)
        }
        // The user block repeats the same pattern. The expected nullability must follow the SQL
        // exactly: email NOT NULL, the other text columns nullable.
        val _columnsUser: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUser.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("organization", TableInfo.Column("organization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("sector", TableInfo.Column("sector", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("accessToken", TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("isCounterparty", TableInfo.Column("isCounterparty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUser: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUser: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUser: TableInfo = TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser)
        val _existingUser: TableInfo = TableInfo.read(connection, "user")
        if (!_infoUser.equals(_existingUser)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user(ru.zaltelin.cds.entities.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUser + """
              |
              | Found:
              |""".trimMargin() + _existingUser)
        }
        // For permission, id is the first key column. AUTOINCREMENT is not among the compared
        // details, so only the column layout is checked here.
        val _columnsPermission: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPermission.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPermission.put("project_id", TableInfo.Column("project_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPermission.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPermission.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPermission.put("isAllowed", TableInfo.Column("isAllowed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPermission: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPermission: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPermission: TableInfo = TableInfo("permission", _columnsPermission, _foreignKeysPermission, _indicesPermission)
        val _existingPermission: TableInfo = TableInfo.read(connection, "permission")
        if (!_infoPermission.equals(_existingPermission)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |permission(ru.zaltelin.cds.entities.PermissionEntity).
              | Expected:
              |""".trimMargin() + _infoPermission + """
              |
              | Found:
              |""".trimMargin() + _existingPermission)
        }
        // For organizations, only id is NOT NULL; title, organization and type are expected
        // nullable.
        val _columnsOrganizations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrganizations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("organization", TableInfo.Column("organization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("type", TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrganizations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrganizations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrganizations: TableInfo = TableInfo("organizations", _columnsOrganizations, _foreignKeysOrganizations, _indicesOrganizations)
        val _existingOrganizations: TableInfo = TableInfo.read(connection, "organizations")
        if (!_infoOrganizations.equals(_existingOrganizations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |organizations(ru.zaltelin.cds.entities.OrganizationEntity).
              | Expected:
              |""".trimMargin() + _infoOrganizations + """
              |
              | Found:
              |""".trimMargin() + _existingOrganizations)
        }
        // For projects, the key positions carry the composite key: id is position 1 here and
        // organizationId is position 2 further down. Swapping those numbers would make the check
        // fail against a table created with PRIMARY KEY(`id`, `organizationId`).
        val _columnsProjects: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProjects.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("address", TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("date_start", TableInfo.Column("date_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("date_deadline", TableInfo.Column("date_deadline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("notes_cnt_danger", TableInfo.Column("notes_cnt_danger", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("notes_cnt_warning", TableInfo.Column("notes_cnt_warning", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("notes_cnt_success", TableInfo.Column("notes_cnt_success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("root_structure_id", TableInfo.Column("root_structure_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("deleted_at", TableInfo.Column("deleted_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("is_favorite", TableInfo.Column("is_favorite", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("image_path", TableInfo.Column("image_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("show_tasks", TableInfo.Column("show_tasks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("currentUser", TableInfo.Column("currentUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Position 2 marks organizationId as the second column of the primary key, after id.
        _columnsProjects.put("organizationId", TableInfo.Column("organizationId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProjects: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProjects: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProjects: TableInfo = TableInfo("projects", _columnsProjects, _foreignKeysProjects, _indicesProjects)
        val _existingProjects: TableInfo = TableInfo.read(connection, "projects")
        if (!_infoProjects.equals(_existingProjects)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |projects(ru.zaltelin.cds.entities.ProjectEntity).
              | Expected:
              |""".trimMargin() + _infoProjects + """
              |
              | Found:
              |""".trimMargin() + _existingProjects)
        }
        // For dictionary, title is expected NOT NULL, and deleted_at and code nullable.
        val _columnsDictionary: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDictionary.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDictionary.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDictionary.put("deleted_at", TableInfo.Column("deleted_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDictionary.put("code", TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDictionary: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDictionary: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDictionary: TableInfo = TableInfo("dictionary", _columnsDictionary, _foreignKeysDictionary, _indicesDictionary)
        val _existingDictionary: TableInfo = TableInfo.read(connection, "dictionary")
        if (!_infoDictionary.equals(_existingDictionary)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |dictionary(ru.zaltelin.cds.entities.DictionaryEntity).
              | Expected:
              |""".trimMargin() + _infoDictionary + """
              |
              | Found:
              |""".trimMargin() + _existingDictionary)
        }
        // For ntd, the expected table has just two columns: the key id and a nullable data column.
        val _columnsNtd: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNtd.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNtd.put("data", TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNtd: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNtd: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNtd: TableInfo = TableInfo("ntd", _columnsNtd, _foreignKeysNtd, _indicesNtd)
        val _existingNtd: TableInfo = TableInfo.read(connection, "ntd")
        if (!_infoNtd.equals(_existingNtd)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ntd(ru.zaltelin.cds.entities.NtdEntity).
              | Expected:
              |""".trimMargin() + _infoNtd + """
              |
              | Found:
              |""".trimMargin() + _existingNtd)
        }
        // For notes_types, the column type is an INTEGER NOT NULL column, while status is nullable
        // TEXT.
        val _columnsNotesTypes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotesTypes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotesTypes.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotesTypes.put("status", TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotesTypes.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotesTypes.put("document_id", TableInfo.Column("document_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotesTypes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotesTypes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotesTypes: TableInfo = TableInfo("notes_types", _columnsNotesTypes, _foreignKeysNotesTypes, _indicesNotesTypes)
        val _existingNotesTypes: TableInfo = TableInfo.read(connection, "notes_types")
        if (!_infoNotesTypes.equals(_existingNotesTypes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notes_types(ru.zaltelin.cds.entities.NoteTypeEntity).
              | Expected:
              |""".trimMargin() + _infoNotesTypes + """
              |
              | Found:
              |""".trimMargin() + _existingNotesTypes)
        }
        // For layers, the expected shape is a key id, a nullable title, and NOT NULL enabled and
        // document_id integers.
        val _columnsLayers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLayers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLayers.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLayers.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLayers.put("document_id", TableInfo.Column("document_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLayers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLayers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLayers: TableInfo = TableInfo("layers", _columnsLayers, _foreignKeysLayers, _indicesLayers)
        val _existingLayers: TableInfo = TableInfo.read(connection, "layers")
        if (!_infoLayers.equals(_existingLayers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |layers(ru.zaltelin.cds.entities.LayersEntity).
              | Expected:
              |""".trimMargin() + _infoLayers + """
              |
              | Found:
              |""".trimMargin() + _existingLayers)
        }
        // For pdf_figure, id_local rather than id carries key position 1.
        val _columnsPdfFigure: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPdfFigure.put("id_local", TableInfo.Column("id_local", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFigure.put("type", TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFigure.put("points", TableInfo.Column("points", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFigure.put("created_at", TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFigure.put("document_id", TableInfo.Column("document_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFigure.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFigure.put("uuid", TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The id column of pdf_figure is NOT NULL but has key position 0, so it is an ordinary
        // column.
        _columnsPdfFigure.put("id", TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPdfFigure: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPdfFigure: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPdfFigure: TableInfo = TableInfo("pdf_figure", _columnsPdfFigure, _foreignKeysPdfFigure, _indicesPdfFigure)
        val _existingPdfFigure: TableInfo = TableInfo.read(connection, "pdf_figure")
        if (!_infoPdfFigure.equals(_existingPdfFigure)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pdf_figure(ru.zaltelin.cds.entities.PdfFigureEntity).
              | Expected:
              |""".trimMargin() + _infoPdfFigure + """
              |
              | Found:
              |""".trimMargin() + _existingPdfFigure)
        }
        // For file, document_id is expected NOT NULL and path nullable.
        val _columnsFile: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFile.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFile.put("document_id", TableInfo.Column("document_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFile.put("path", TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFile: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFile: TableInfo = TableInfo("file", _columnsFile, _foreignKeysFile, _indicesFile)
        val _existingFile: TableInfo = TableInfo.read(connection, "file")
        if (!_infoFile.equals(_existingFile)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |file(ru.zaltelin.cds.entities.FileEntity).
              | Expected:
              |""".trimMargin() + _infoFile + """
              |
              | Found:
              |""".trimMargin() + _existingFile)
        }
        // For project_document, the four integer link columns are expected NOT NULL and the five
        // text columns nullable.
        val _columnsProjectDocument: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProjectDocument.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("project_id", TableInfo.Column("project_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("structure_id", TableInfo.Column("structure_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("project_structure_id", TableInfo.Column("project_structure_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("type", TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("deleted_at", TableInfo.Column("deleted_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("file_id", TableInfo.Column("file_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("file_full_path", TableInfo.Column("file_full_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectDocument.put("breadcrumbs", TableInfo.Column("breadcrumbs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProjectDocument: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProjectDocument: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProjectDocument: TableInfo = TableInfo("project_document", _columnsProjectDocument, _foreignKeysProjectDocument, _indicesProjectDocument)
        val _existingProjectDocument: TableInfo = TableInfo.read(connection, "project_document")
        if (!_infoProjectDocument.equals(_existingProjectDocument)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |project_document(ru.zaltelin.cds.entities.ProjectDocumentEntity).
              | Expected:
              |""".trimMargin() + _infoProjectDocument + """
              |
              | Found:
              |""".trimMargin() + _existingProjectDocument)
        }
        // For request_queue, validation covers the index as well as the columns.
        val _columnsRequestQueue: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRequestQueue.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestQueue.put("uuid", TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestQueue.put("note_number", TableInfo.Column("note_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestQueue.put("type", TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestQueue.put("url", TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestQueue.put("data", TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRequestQueue: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRequestQueue: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index is expected to be non-unique, on the single column uuid, sorted ASC. If the
        // index were missing or renamed on disk, the check would fail even with identical columns.
        _indicesRequestQueue.add(TableInfo.Index("index_request_queue_uuid", false, listOf("uuid"), listOf("ASC")))
        val _infoRequestQueue: TableInfo = TableInfo("request_queue", _columnsRequestQueue, _foreignKeysRequestQueue, _indicesRequestQueue)
        val _existingRequestQueue: TableInfo = TableInfo.read(connection, "request_queue")
        if (!_infoRequestQueue.equals(_existingRequestQueue)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |request_queue(ru.zaltelin.cds.entities.RequestQueueEntity).
              | Expected:
              |""".trimMargin() + _infoRequestQueue + """
              |
              | Found:
              |""".trimMargin() + _existingRequestQueue)
        }
        // For work_type, parentId is expected NOT NULL while code and title are nullable.
        val _columnsWorkType: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkType.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkType.put("code", TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkType.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkType.put("parentId", TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkType: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkType: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWorkType: TableInfo = TableInfo("work_type", _columnsWorkType, _foreignKeysWorkType, _indicesWorkType)
        val _existingWorkType: TableInfo = TableInfo.read(connection, "work_type")
        if (!_infoWorkType.equals(_existingWorkType)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |work_type(ru.zaltelin.cds.entities.task.WorkTypeEntity).
              | Expected:
              |""".trimMargin() + _infoWorkType + """
              |
              | Found:
              |""".trimMargin() + _existingWorkType)
        }
        // For axapta, the key column is expected to be nullable.
        val _columnsAxapta: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The third argument here is false, unlike every other key column, because the axapta id
        // in createAllTables lacks NOT NULL. If one side changes without the other, validation
        // fails.
        _columnsAxapta.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAxapta.put("work_type_id", TableInfo.Column("work_type_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAxapta.put("structure_id", TableInfo.Column("structure_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAxapta: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAxapta: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAxapta: TableInfo = TableInfo("axapta", _columnsAxapta, _foreignKeysAxapta, _indicesAxapta)
        val _existingAxapta: TableInfo = TableInfo.read(connection, "axapta")
        if (!_infoAxapta.equals(_existingAxapta)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |axapta(ru.zaltelin.cds.entities.AxaptaEntity).
              | Expected:
              |""".trimMargin() + _infoAxapta + """
              |
              | Found:
              |""".trimMargin() + _existingAxapta)
        }
        // For counterparties, all three columns are expected NOT NULL.
        val _columnsCounterparties: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCounterparties.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCounterparties.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCounterparties.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCounterparties: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCounterparties: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCounterparties: TableInfo = TableInfo("counterparties", _columnsCounterparties, _foreignKeysCounterparties, _indicesCounterparties)
        val _existingCounterparties: TableInfo = TableInfo.read(connection, "counterparties")
        if (!_infoCounterparties.equals(_existingCounterparties)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |counterparties(ru.zaltelin.cds.entities.CounterpartyEntity).
              | Expected:
              |""".trimMargin() + _infoCounterparties + """
              |
              | Found:
              |""".trimMargin() + _existingCounterparties)
        }
        // For contracts, only structureIds and dictionaryIds are expected nullable.
        val _columnsContracts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsContracts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContracts.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContracts.put("structureIds", TableInfo.Column("structureIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContracts.put("dictionaryIds", TableInfo.Column("dictionaryIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContracts.put("counterpartyId", TableInfo.Column("counterpartyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContracts.put("projectId", TableInfo.Column("projectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContracts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesContracts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoContracts: TableInfo = TableInfo("contracts", _columnsContracts, _foreignKeysContracts, _indicesContracts)
        val _existingContracts: TableInfo = TableInfo.read(connection, "contracts")
        if (!_infoContracts.equals(_existingContracts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |contracts(ru.zaltelin.cds.entities.ContractEntity).
              | Expected:
              |""".trimMargin() + _infoContracts + """
              |
              | Found:
              |""".trimMargin() + _existingContracts)
        }
        // For organization_access_cache, the key column is TEXT, so TEXT affinity is expected in
        // position 1.
        val _columnsOrganizationAccessCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrganizationAccessCache.put("organization_id", TableInfo.Column("organization_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizationAccessCache.put("has_access", TableInfo.Column("has_access", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizationAccessCache.put("last_checked_timestamp", TableInfo.Column("last_checked_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizationAccessCache.put("error_code", TableInfo.Column("error_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizationAccessCache.put("ttl_hours", TableInfo.Column("ttl_hours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrganizationAccessCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrganizationAccessCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrganizationAccessCache: TableInfo = TableInfo("organization_access_cache", _columnsOrganizationAccessCache, _foreignKeysOrganizationAccessCache, _indicesOrganizationAccessCache)
        val _existingOrganizationAccessCache: TableInfo = TableInfo.read(connection, "organization_access_cache")
        if (!_infoOrganizationAccessCache.equals(_existingOrganizationAccessCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |organization_access_cache(ru.zaltelin.cds.entities.OrganizationAccessCacheEntity).
              | Expected:
              |""".trimMargin() + _infoOrganizationAccessCache + """
              |
              | Found:
              |""".trimMargin() + _existingOrganizationAccessCache)
        }
        // The four bim cache blocks are identical apart from table and entity names. Each expects
        // cacheKey as TEXT key position 1 and the other two columns NOT NULL.
        val _columnsBimStatusCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBimStatusCache.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBimStatusCache.put("jsonPayload", TableInfo.Column("jsonPayload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBimStatusCache.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBimStatusCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBimStatusCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBimStatusCache: TableInfo = TableInfo("bim_status_cache", _columnsBimStatusCache, _foreignKeysBimStatusCache, _indicesBimStatusCache)
        val _existingBimStatusCache: TableInfo = TableInfo.read(connection, "bim_status_cache")
        if (!_infoBimStatusCache.equals(_existingBimStatusCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |bim_status_cache(ru.zaltelin.cds.entities.bim.BimStatusCacheEntity).
              | Expected:
              |""".trimMargin() + _infoBimStatusCache + """
              |
              | Found:
              |""".trimMargin() + _existingBimStatusCache)
        }
        // This is the same shape check as bim_status_cache, for bim_elements_cache.
        val _columnsBimElementsCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBimElementsCache.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBimElementsCache.put("jsonPayload", TableInfo.Column("jsonPayload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBimElementsCache.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBimElementsCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBimElementsCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBimElementsCache: TableInfo = TableInfo("bim_elements_cache", _columnsBimElementsCache, _foreignKeysBimElementsCache, _indicesBimElementsCache)
        val _existingBimElementsCache: TableInfo = TableInfo.read(connection, "bim_elements_cache")
        if (!_infoBimElementsCache.equals(_existingBimElementsCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |bim_elements_cache(ru.zaltelin.cds.entities.bim.BimElementsCacheEntity).
              | Expected:
              |""".trimMargin() + _infoBimElementsCache + """
              |
              | Found:
              |""".trimMargin() + _existingBimElementsCache)
        }
        // This is the same shape check, for bim_alignment_cache.
        val _columnsBimAlignmentCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBimAlignmentCache.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBimAlignmentCache.put("jsonPayload", TableInfo.Column("jsonPayload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBimAlignmentCache.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBimAlignmentCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBimAlignmentCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBimAlignmentCache: TableInfo = TableInfo("bim_alignment_cache", _columnsBimAlignmentCache, _foreignKeysBimAlignmentCache, _indicesBimAlignmentCache)
        val _existingBimAlignmentCache: TableInfo = TableInfo.read(connection, "bim_alignment_cache")
        if (!_infoBimAlignmentCache.equals(_existingBimAlignmentCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |bim_alignment_cache(ru.zaltelin.cds.entities.bim.BimAlignmentCacheEntity).
              | Expected:
              |""".trimMargin() + _infoBimAlignmentCache + """
              |
              | Found:
              |""".trimMargin() + _existingBimAlignmentCache)
        }
        // This is the last table checked. A mismatch here is reported only after all 21 earlier
        // tables have passed.
        val _columnsBimModelsCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBimModelsCache.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBimModelsCache.put("jsonPayload", TableInfo.Column("jsonPayload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBimModelsCache.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBimModelsCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBimModelsCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBimModelsCache: TableInfo = TableInfo("bim_models_cache", _columnsBimModelsCache, _foreignKeysBimModelsCache, _indicesBimModelsCache)
        val _existingBimModelsCache: TableInfo = TableInfo.read(connection, "bim_models_cache")
        if (!_infoBimModelsCache.equals(_existingBimModelsCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |bim_models_cache(ru.zaltelin.cds.entities.bim.BimModelsCacheEntity).
              | Expected:
              |""".trimMargin() + _infoBimModelsCache + """
              |
              | Found:
              |""".trimMargin() + _existingBimModelsCache)
        }
        // Reached only when all 22 tables match. A null message means there is nothing to report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Builds the tracker that onOpen starts. Room uses it to tell observers which tables were
   * written.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty: no table has an FTS shadow table and no database views are declared,
    // so each name below is tracked as itself.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Lists the 22 entity tables in creation order. A table left off this list would still be
    // written, but observers of it would never be notified.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "settings", "user", "permission", "organizations", "projects", "dictionary", "ntd", "notes_types", "layers", "pdf_figure", "file", "project_document", "request_queue", "work_type", "axapta", "counterparties", "contracts", "organization_access_cache", "bim_status_cache", "bim_elements_cache", "bim_alignment_cache", "bim_models_cache")
  }

  /**
   * Deletes all rows but keeps the schema, so the database can be reused without recreating the
   * tables.
   */
  public override fun clearAllTables() {
    // The false argument says no table uses foreign keys, which matches the empty foreign-key sets
    // in onValidateSchema. The table list matches the one in createInvalidationTracker.
    super.performClear(false, "settings", "user", "permission", "organizations", "projects", "dictionary", "ntd", "notes_types", "layers", "pdf_figure", "file", "project_document", "request_queue", "work_type", "axapta", "counterparties", "contracts", "organization_access_cache", "bim_status_cache", "bim_elements_cache", "bim_alignment_cache", "bim_models_cache")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation asks for. Room can then
   * check that those converters were supplied to the builder before the DAO is used.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each entry pairs a DAO type with the result of its implementation's getRequiredConverters.
    // All 19 DAOs are listed, in the same order as the fields.
    _typeConvertersMap.put(SettingsDao::class, SettingsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BimDao::class, BimDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PermissionDao::class, PermissionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProjectsDao::class, ProjectsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DictionaryDao::class, DictionaryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NtdDao::class, NtdDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrganizationDao::class, OrganizationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CounterpartyDao::class, CounterpartyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NoteTypesDao::class, NoteTypesDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LayersDao::class, LayersDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PdfFigureDao::class, PdfFigureDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FileDao::class, FileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProjectDocumentDao::class, ProjectDocumentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RequestQueueDao::class, RequestQueueDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkTypeDao::class, WorkTypeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AxaptaDao::class, AxaptaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContractsDao::class, ContractsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrganizationAccessCacheDao::class, OrganizationAccessCacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration specs are required by this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class adds no automatic migration steps. The spec map passed in
   * is not read.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built instance from its field. The first call constructs the
   * DAO, and later calls return the same object.
   */
  public override fun settingsDao(): SettingsDao = _settingsDao.value

  public override fun bimDao(): BimDao = _bimDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun permissionDao(): PermissionDao = _permissionDao.value

  public override fun projectsDao(): ProjectsDao = _projectsDao.value

  public override fun dictionaryDao(): DictionaryDao = _dictionaryDao.value

  public override fun ntdDao(): NtdDao = _ntdDao.value

  public override fun organizationDao(): OrganizationDao = _organizationDao.value

  public override fun counterpartyDao(): CounterpartyDao = _counterpartyDao.value

  public override fun noteTypesDao(): NoteTypesDao = _noteTypesDao.value

  public override fun layersDao(): LayersDao = _layersDao.value

  public override fun pdfFigureDao(): PdfFigureDao = _pdfFigureDao.value

  public override fun fileDao(): FileDao = _fileDao.value

  public override fun projectDocumentDao(): ProjectDocumentDao = _projectDocumentDao.value

  public override fun requestQueueDao(): RequestQueueDao = _requestQueueDao.value

  public override fun workTypeDao(): WorkTypeDao = _workTypeDao.value

  public override fun axaptaDao(): AxaptaDao = _axaptaDao.value

  /**
   * The accessor is named contractDao while the field and type are named for contracts.
   */
  public override fun contractDao(): ContractsDao = _contractsDao.value

  /**
   * This is the last of the 19 accessors. Each one is an override from AppDatabase and delegates
   * to one lazy field.
   */
  public override fun organizationAccessCacheDao(): OrganizationAccessCacheDao = _organizationAccessCacheDao.value
}

/*
 * Declares the Room database that hands out one data-access object per group of tables, covering
 * dictionaries, users, permissions, projects, files, organizations, contracts and a request queue.
 * Callers take one database instance and reach every table through these accessor methods. The
 * implementation behind each accessor comes from the Room-built subclass, not from this class.
 */
package ru.zaltelin.cds.db;

import androidx.room.RoomDatabase;

import ru.zaltelin.cds.dao.AxaptaDao;
import ru.zaltelin.cds.dao.BimDao;
import ru.zaltelin.cds.dao.ContractsDao;
import ru.zaltelin.cds.dao.CounterpartyDao;
import ru.zaltelin.cds.dao.DictionaryDao;
import ru.zaltelin.cds.dao.FileDao;
import ru.zaltelin.cds.dao.LayersDao;
import ru.zaltelin.cds.dao.NoteTypesDao;
import ru.zaltelin.cds.dao.NtdDao;
import ru.zaltelin.cds.dao.OrganizationAccessCacheDao;
import ru.zaltelin.cds.dao.OrganizationDao;
import ru.zaltelin.cds.dao.PdfFigureDao;
import ru.zaltelin.cds.dao.PermissionDao;
import ru.zaltelin.cds.dao.ProjectDocumentDao;
import ru.zaltelin.cds.dao.ProjectsDao;
import ru.zaltelin.cds.dao.RequestQueueDao;
import ru.zaltelin.cds.dao.SettingsDao;
import ru.zaltelin.cds.dao.UserDao;
import ru.zaltelin.cds.dao.WorkTypeDao;

/**
 * Abstract because Room supplies the implementing subclass. Every DAO returned by one instance
 * works against the same underlying SQLite database.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract DictionaryDao dictionaryDao();
    public abstract UserDao userDao();
    public abstract PermissionDao permissionDao();
    public abstract ProjectsDao projectsDao();
    public abstract ProjectDocumentDao projectDocumentDao();
    public abstract FileDao fileDao();
    public abstract WorkTypeDao workTypeDao();
    public abstract SettingsDao settingsDao();
    public abstract NtdDao ntdDao();
    public abstract BimDao bimDao();
    public abstract OrganizationDao organizationDao();
    public abstract AxaptaDao axaptaDao();
    public abstract NoteTypesDao noteTypesDao();
    public abstract LayersDao layersDao();
    public abstract CounterpartyDao counterpartyDao();
    public abstract PdfFigureDao pdfFigureDao();
    /**
     * Returns ContractsDao under the name contractDao, so call sites must use that name rather
     * than contractsDao.
     */
    public abstract ContractsDao contractDao();
    public abstract OrganizationAccessCacheDao organizationAccessCacheDao();
    public abstract RequestQueueDao requestQueueDao();
}

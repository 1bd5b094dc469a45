/*
 * Opens one SQLiteDatabase per database file and keeps it in a static map keyed by the file's
 * absolute path, so repeated getInstance calls with the same name and directory share it until it
 * is closed or its file is deleted. The constructor opens the file. When the stored version is
 * nonzero and differs from the configured one, it runs the upgrade listener. It then stamps the
 * new version and calls the open listener. insert, query and delete each look the entity class up
 * through table(), which builds and caches its TableInfo and, when enabled, first creates the
 * table if it is missing; SQLExceptions surface as DbException.
 */
package com.raltedor.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raltedor.orm.core.table.TableInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite 上的简单实体存取。由 {@link Builder} 配置（库名、目录、版本、监听），
 * getInstance 打开或复用同一个库文件；实体与表的对应见 {@link TableInfo}。
 */
public class OrmDatabase {
    /**
     * Keyed by absolute file path and guarded by the class lock that getInstance takes.
     */
    private static final Map<String, OrmDatabase> instances = new HashMap<>();

    private final Builder config;
    private final File file;
    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    /**
     * A cached instance is replaced only when its connection is closed or its file is gone;
     * otherwise the config passed here is not used for an already open path, so the first caller's
     * version and listeners stay in effect.
     */
    public static synchronized OrmDatabase getInstance(Context context, Builder config) {
        File file = config.path == null ? context.getDatabasePath(config.name) : new File(config.path, config.name);
        OrmDatabase db = instances.get(file.getAbsolutePath());
        if (db == null || !db.database.isOpen() || !db.file.exists()) {
            db = new OrmDatabase(config, file);
            instances.put(file.getAbsolutePath(), db);
        }
        return db;
    }

    private OrmDatabase(Builder config, File file) {
        this.config = config;
        this.file = file;
        // Creates the file's directory so the open below has a place to create the database.
        file.getParentFile().mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        int oldVersion = database.getVersion();
        // A new file reports version 0, so it skips the upgrade listener and is only stamped; e.g.
        // stored 1 and configured 2 calls onUpgrade(this, 1, 2), and stored 3 with configured 2
        // goes through the same call.
        if (oldVersion != config.version) {
            if (oldVersion != 0 && config.upgradeListener != null) {
                config.upgradeListener.onUpgrade(this, oldVersion, config.version);
            }
            database.setVersion(config.version);
        }
        // Runs after the version is stamped, so the listener sees the configured version.
        if (config.openListener != null) {
            config.openListener.onOpen(this);
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return database;
    }

    /**
     * 插入一条实体，返回新行的 id
     */
    public long insert(Object entity) throws DbException {
        // May create the table on the first use of this class, before the insert runs.
        TableInfo table = table(entity.getClass());
        try {
            // toValues leaves out an id of zero so AUTOINCREMENT assigns it; setId then writes the
            // new row id back into the entity.
            long id = database.insertOrThrow(table.getTableName(), null, table.toValues(entity));
            table.setId(entity, id);
            return id;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * 按插入顺序查询实体；selection 为 null 时返回全部，条件值用 ? 占位并由 selectionArgs 传入
     */
    public <T> List<T> query(Class<T> entityType, String selection, String... selectionArgs) throws DbException {
        TableInfo table = table(entityType);
        List<T> list = new ArrayList<>();
        // A null column list selects every column, which fromCursor matches by name; the cursor is
        // closed even when mapping fails, and a DbException from fromCursor passes through
        // unwrapped.
        try (Cursor cursor = database.query(table.getTableName(), null, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(entityType.cast(table.fromCursor(cursor)));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return list;
    }

    /**
     * 删除该实体表中的全部数据，返回删除的行数
     */
    public int delete(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        try {
            // A null where clause removes every row; the table itself stays.
            return database.delete(table.getTableName(), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Synchronized so two threads cannot build and create the same table at once. A class is
     * cached only after creation succeeds, so a failed create is tried again on the next call.
     * When createTables is off, the class is cached without checking that its table exists.
     */
    private synchronized TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            try {
                // This check against sqlite_master decides whether tableListener fires, so the
                // listener runs only when the table was really missing, even though the create SQL
                // also says IF NOT EXISTS.
                if (config.createTables && DatabaseUtils.queryNumEntries(database, "sqlite_master",
                        "type = 'table' AND name = ?", new String[]{table.getTableName()}) == 0) {
                    database.execSQL(table.getCreateSql());
                    if (config.tableListener != null) {
                        config.tableListener.onTableCreated(this, table);
                    }
                }
            } catch (SQLException e) {
                throw new DbException(e);
            }
            tables.put(entityType, table);
        }
        return table;
    }

    /**
     * Called inside table() right after a missing table has been created for an entity class.
     */
    public interface TableListener {
        void onTableCreated(OrmDatabase db, TableInfo table);
    }

    public interface OpenListener {
        void onOpen(OrmDatabase db);
    }

    /**
     * Called from the constructor on the open database, before the new version is stored.
     */
    public interface UpgradeListener {
        void onUpgrade(OrmDatabase db, int oldVersion, int newVersion);
    }

    /**
     * 数据库配置
     */
    public static class Builder {
        private String name;
        private File path;
        /**
         * Defaults to 1, so a new file is stamped with version 1 unless set otherwise.
         */
        private int version = 1;
        private boolean createTables;
        private TableListener tableListener;
        private OpenListener openListener;
        private UpgradeListener upgradeListener;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 库文件所在目录；不设置时用应用的 databases 目录
         */
        public Builder setPath(File path) {
            this.path = path;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        /**
         * 首次用到实体类时是否自动建表
         */
        public Builder setCreateTables(boolean createTables) {
            this.createTables = createTables;
            return this;
        }

        public Builder setTableListener(TableListener tableListener) {
            this.tableListener = tableListener;
            return this;
        }

        public Builder setOpenListener(OpenListener openListener) {
            this.openListener = openListener;
            return this;
        }

        public Builder setUpgradeListener(UpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
            return this;
        }
    }
}

/*
 * Implements the keychain database for schema version 3. On first creation it builds the plant,
 * mobile_key and log_lock tables with their indices and one foreign key, and records an identity
 * hash. After any migration it checks that each table on disk has exactly the expected columns,
 * keys and indices. createOpenHelper wires these callbacks into a SQLite open helper taken from
 * the configuration's factory. onOpen enables foreign keys and starts the invalidation tracker on
 * the three tables; clearAllTables empties them in one transaction, and getKeyChainDao lazily
 * creates a single MobileKeyDao shared by all callers.
 */
package com.valmerel.v364droidsdk.core.keychain;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class KeyChainDatabase_Impl extends KeyChainDatabase {
    /**
     * Volatile so that the unlocked read in getKeyChainDao sees either null or a fully constructed
     * dao published by another thread.
     */
    private volatile KeyChainDao keyChainDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
        // 3 is the schema version this delegate describes, matching the target of the last
        // migration registered in KeyChainDatabase.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only when the database is first created. Columns, types and constraints
                // must match the checks in validateMigration() below, or opening fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `plant` (`address` TEXT NOT NULL, `plantName` TEXT, `rndCredential` TEXT, `resCode` INTEGER NOT NULL, `resultDetails` TEXT, `lastUpdate` INTEGER NOT NULL, `ValidityStart` INTEGER NOT NULL, `ValidityEnd` INTEGER NOT NULL, `ValidationEnd` INTEGER NOT NULL, PRIMARY KEY(`address`))");
                // Each mobile_key row may point at a plant address; ON DELETE CASCADE removes a
                // plant's keys when the plant row is deleted, but only on connections where onOpen
                // has enabled foreign keys.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mobile_key` (`gateUidKey` TEXT NOT NULL, `gateUid` TEXT, `gateName` TEXT, `gateDescription` TEXT, `emergency` INTEGER NOT NULL, `alwaysOpen` INTEGER NOT NULL, `openOnPrivacy` INTEGER NOT NULL, `takeOwnership` INTEGER NOT NULL, `resetOwnership` INTEGER NOT NULL, `keyRawData` TEXT, `gateType` TEXT, `plantAddress` TEXT, PRIMARY KEY(`gateUidKey`), FOREIGN KEY(`plantAddress`) REFERENCES `plant`(`address`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Indexes the child column of the foreign key, so cascades and per-plant lookups
                // need not scan the whole table.
                _db.execSQL("CREATE  INDEX `index_mobile_key_plantAddress` ON `mobile_key` (`plantAddress`)");
                // log_lock also stores plantAddress, but without a foreign key, so its rows remain
                // when their plant is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `log_lock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `plantAddress` TEXT, `eventDate` INTEGER, `eventDateSeconds` INTEGER NOT NULL, `gateId` INTEGER NOT NULL, `operation` INTEGER NOT NULL, `result` INTEGER NOT NULL, `credentialId` INTEGER NOT NULL, `copyNumber` INTEGER NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_log_lock_plantAddress` ON `log_lock` (`plantAddress`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Fixed row id 42 holds the same hash that is passed as the first string to RoomOpenHelper at
                // the end of this block.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"aecd12f8501d54e807a883a4d54a9229\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the three entity tables; room_master_table and its hash row are left
                // in place.
                _db.execSQL("DROP TABLE IF EXISTS `plant`");
                _db.execSQL("DROP TABLE IF EXISTS `mobile_key`");
                _db.execSQL("DROP TABLE IF EXISTS `log_lock`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered; otherwise each one runs in
                // list order after the tables exist.
                if (KeyChainDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = KeyChainDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) KeyChainDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the opened connection on the database object before the tracker and user
                // callbacks run on it.
                KeyChainDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // The tracker is initialised before user onOpen callbacks, so any queries they run
                // are already observed.
                KeyChainDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (KeyChainDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = KeyChainDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) KeyChainDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // Verifies that every table on disk matches the expected schema.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The map holds the nine plant columns; each Column gives name, type affinity,
                // whether NOT NULL, and primary key position, which is 1 for address and 0 for the
                // rest.
                final HashMap<String, TableInfo.Column> _columnsPlant = new HashMap<String, TableInfo.Column>(9);
                _columnsPlant.put("address", new TableInfo.Column("address", "TEXT", true, 1));
                _columnsPlant.put("plantName", new TableInfo.Column("plantName", "TEXT", false, 0));
                _columnsPlant.put("rndCredential", new TableInfo.Column("rndCredential", "TEXT", false, 0));
                _columnsPlant.put("resCode", new TableInfo.Column("resCode", "INTEGER", true, 0));
                _columnsPlant.put("resultDetails", new TableInfo.Column("resultDetails", "TEXT", false, 0));
                _columnsPlant.put("lastUpdate", new TableInfo.Column("lastUpdate", "INTEGER", true, 0));
                _columnsPlant.put("ValidityStart", new TableInfo.Column("ValidityStart", "INTEGER", true, 0));
                _columnsPlant.put("ValidityEnd", new TableInfo.Column("ValidityEnd", "INTEGER", true, 0));
                _columnsPlant.put("ValidationEnd", new TableInfo.Column("ValidationEnd", "INTEGER", true, 0));
                // Empty sets, since plant declares neither a foreign key nor an index.
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlant = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPlant = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPlant = new TableInfo("plant", _columnsPlant, _foreignKeysPlant, _indicesPlant);
                // Reads the actual column, key and index layout of the table from the opened
                // database.
                final TableInfo _existingPlant = TableInfo.read(_db, "plant");
                // A mismatch throws and the open fails, with both layouts in the message; for
                // example, a file migrated without plantName would show eight columns where nine
                // are expected.
                if (!_infoPlant.equals(_existingPlant)) {
                    throw new IllegalStateException("Migration didn't properly handle plant(com.valmerel.v364droidsdk.core.keychain.model.DroidPlant).\n"
                            + " Expected:\n" + _infoPlant + "\n"
                            + " Found:\n" + _existingPlant);
                }
                final HashMap<String, TableInfo.Column> _columnsMobileKey = new HashMap<String, TableInfo.Column>(12);
                _columnsMobileKey.put("gateUidKey", new TableInfo.Column("gateUidKey", "TEXT", true, 1));
                _columnsMobileKey.put("gateUid", new TableInfo.Column("gateUid", "TEXT", false, 0));
                _columnsMobileKey.put("gateName", new TableInfo.Column("gateName", "TEXT", false, 0));
                _columnsMobileKey.put("gateDescription", new TableInfo.Column("gateDescription", "TEXT", false, 0));
                _columnsMobileKey.put("emergency", new TableInfo.Column("emergency", "INTEGER", true, 0));
                _columnsMobileKey.put("alwaysOpen", new TableInfo.Column("alwaysOpen", "INTEGER", true, 0));
                _columnsMobileKey.put("openOnPrivacy", new TableInfo.Column("openOnPrivacy", "INTEGER", true, 0));
                _columnsMobileKey.put("takeOwnership", new TableInfo.Column("takeOwnership", "INTEGER", true, 0));
                _columnsMobileKey.put("resetOwnership", new TableInfo.Column("resetOwnership", "INTEGER", true, 0));
                _columnsMobileKey.put("keyRawData", new TableInfo.Column("keyRawData", "TEXT", false, 0));
                _columnsMobileKey.put("gateType", new TableInfo.Column("gateType", "TEXT", false, 0));
                _columnsMobileKey.put("plantAddress", new TableInfo.Column("plantAddress", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMobileKey = new HashSet<TableInfo.ForeignKey>(1);
                // The arguments are the referenced table, the on-delete action, the on-update
                // action, the child columns and the parent columns, mirroring the clause in
                // createAllTables.
                _foreignKeysMobileKey.add(new TableInfo.ForeignKey("plant", "CASCADE", "NO ACTION", Arrays.asList("plantAddress"), Arrays.asList("address")));
                final HashSet<TableInfo.Index> _indicesMobileKey = new HashSet<TableInfo.Index>(1);
                // The arguments are the name, unique set to false, and the indexed columns, which
                // must match the CREATE INDEX statement exactly.
                _indicesMobileKey.add(new TableInfo.Index("index_mobile_key_plantAddress", false, Arrays.asList("plantAddress")));
                final TableInfo _infoMobileKey = new TableInfo("mobile_key", _columnsMobileKey, _foreignKeysMobileKey, _indicesMobileKey);
                final TableInfo _existingMobileKey = TableInfo.read(_db, "mobile_key");
                if (!_infoMobileKey.equals(_existingMobileKey)) {
                    throw new IllegalStateException("Migration didn't properly handle mobile_key(com.valmerel.v364droidsdk.core.keychain.model.DroidMobileKey).\n"
                            + " Expected:\n" + _infoMobileKey + "\n"
                            + " Found:\n" + _existingMobileKey);
                }
                final HashMap<String, TableInfo.Column> _columnsLogLock = new HashMap<String, TableInfo.Column>(9);
                // id is primary key position 1; the AUTOINCREMENT keyword itself is not part of
                // this comparison.
                _columnsLogLock.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLogLock.put("plantAddress", new TableInfo.Column("plantAddress", "TEXT", false, 0));
                // eventDate is nullable, whereas eventDateSeconds is NOT NULL, so the two checks
                // differ only in that flag.
                _columnsLogLock.put("eventDate", new TableInfo.Column("eventDate", "INTEGER", false, 0));
                _columnsLogLock.put("eventDateSeconds", new TableInfo.Column("eventDateSeconds", "INTEGER", true, 0));
                _columnsLogLock.put("gateId", new TableInfo.Column("gateId", "INTEGER", true, 0));
                _columnsLogLock.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0));
                _columnsLogLock.put("result", new TableInfo.Column("result", "INTEGER", true, 0));
                _columnsLogLock.put("credentialId", new TableInfo.Column("credentialId", "INTEGER", true, 0));
                _columnsLogLock.put("copyNumber", new TableInfo.Column("copyNumber", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLogLock = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLogLock = new HashSet<TableInfo.Index>(1);
                _indicesLogLock.add(new TableInfo.Index("index_log_lock_plantAddress", false, Arrays.asList("plantAddress")));
                final TableInfo _infoLogLock = new TableInfo("log_lock", _columnsLogLock, _foreignKeysLogLock, _indicesLogLock);
                final TableInfo _existingLogLock = TableInfo.read(_db, "log_lock");
                if (!_infoLogLock.equals(_existingLogLock)) {
                    throw new IllegalStateException("Migration didn't properly handle log_lock(com.valmerel.v364droidsdk.core.keychain.model.DroidLogLock).\n"
                            + " Expected:\n" + _infoLogLock + "\n"
                            + " Found:\n" + _existingLogLock);
                }
            }
        }, "aecd12f8501d54e807a883a4d54a9229", "504ab315f45e3fa4e3842d228f0a9e38");
        // Builds the helper configuration from the Room configuration's context and file name,
        // plus the callback above, so that create, open and migration events reach the delegate.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context);
        _sqliteConfigBuilder.name(_configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory on the configuration decides which SQLite implementation backs the helper.
        final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Uses the same three table names created in createAllTables(), so a new table must be added in both
        // places.
        return new InvalidationTracker(this, "plant", "mobile_key", "log_lock");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because deleting every row is blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Postpones foreign key checks until commit, so deleting plant before mobile_key
            // cannot fail partway through; by commit all three tables are empty and no reference
            // is left dangling.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `plant`");
            _db.execSQL("DELETE FROM `mobile_key`");
            _db.execSQL("DELETE FROM `log_lock`");
            // Without this mark, the endTransaction in finally rolls back every delete, including
            // when one of them throws.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    KeyChainDao getKeyChainDao() {
        // Fast path without a lock once the dao exists.
        if (keyChainDao != null) {
            return keyChainDao;
        } else {
            synchronized(this) {
                // Checked again under the lock so that two threads racing past the first check
                // still create only one MobileKeyDao.
                if(keyChainDao == null) {
                    keyChainDao = new MobileKeyDao(this);
                }
                return keyChainDao;
            }
        }
    }
}

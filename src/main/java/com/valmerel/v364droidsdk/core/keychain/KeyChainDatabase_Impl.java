package com.valmerel.v364droidsdk.core.keychain;

import c.n.e_2;
import c.n.g_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class KeyChainDatabase_Impl extends KeyChainDatabase {
    /**
     * Volatile so the unlocked read in getKeyChainDao sees a fully built DAO.
     */
    private volatile KeyChainDao keyChainDao;

    @Override
    protected c.o.a.c_2 c(c.n.a _configuration) {
        // Version 3 must equal the target of the last migration in KeyChainDatabase.
        final g_2 _openCallback = new g_2(_configuration, new g_2.a(3) {
            @Override
            public void a(c.o.a.b _db) {
                // Runs only when the database is first created. Columns, types and constraints
                // must match the checks in e() below, or opening fails.
                _db.o("CREATE TABLE IF NOT EXISTS `plant` (`address` TEXT NOT NULL, `plantName` TEXT, `rndCredential` TEXT, `resCode` INTEGER NOT NULL, `resultDetails` TEXT, `lastUpdate` INTEGER NOT NULL, `ValidityStart` INTEGER NOT NULL, `ValidityEnd` INTEGER NOT NULL, `ValidationEnd` INTEGER NOT NULL, PRIMARY KEY(`address`))");
                _db.o("CREATE TABLE IF NOT EXISTS `mobile_key` (`gateUidKey` TEXT NOT NULL, `gateUid` TEXT, `gateName` TEXT, `gateDescription` TEXT, `emergency` INTEGER NOT NULL, `alwaysOpen` INTEGER NOT NULL, `openOnPrivacy` INTEGER NOT NULL, `takeOwnership` INTEGER NOT NULL, `resetOwnership` INTEGER NOT NULL, `keyRawData` TEXT, `gateType` TEXT, `plantAddress` TEXT, PRIMARY KEY(`gateUidKey`), FOREIGN KEY(`plantAddress`) REFERENCES `plant`(`address`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.o("CREATE  INDEX `index_mobile_key_plantAddress` ON `mobile_key` (`plantAddress`)");
                // log_lock declares no foreign key, so its rows remain after their plant is
                // deleted.
                _db.o("CREATE TABLE IF NOT EXISTS `log_lock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `plantAddress` TEXT, `eventDate` INTEGER, `eventDateSeconds` INTEGER NOT NULL, `gateId` INTEGER NOT NULL, `operation` INTEGER NOT NULL, `result` INTEGER NOT NULL, `credentialId` INTEGER NOT NULL, `copyNumber` INTEGER NOT NULL)");
                _db.o("CREATE  INDEX `index_log_lock_plantAddress` ON `log_lock` (`plantAddress`)");
                _db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Fixed row id 42 holds the same hash that is passed as the first string to g_2 at
                // the end of this block.
                _db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"aecd12f8501d54e807a883a4d54a9229\")");
            }

            @Override
            public void b(c.o.a.b _db) {
                // Drops only the three entity tables and leaves room_master_table in place.
                _db.o("DROP TABLE IF EXISTS `plant`");
                _db.o("DROP TABLE IF EXISTS `mobile_key`");
                _db.o("DROP TABLE IF EXISTS `log_lock`");
            }

            @Override
            protected void c(c.o.a.b _db) {
                if (KeyChainDatabase_Impl.this.f != null) {
                    for (int _i = 0, _size = KeyChainDatabase_Impl.this.f.size(); _i < _size; _i++) {
                        ((e_2.b) KeyChainDatabase_Impl.this.f.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(c.o.a.b _db) {
                KeyChainDatabase_Impl.this.a_4 = _db;
                _db.o("PRAGMA foreign_keys = ON");
                KeyChainDatabase_Impl.this.f(_db);
                if (KeyChainDatabase_Impl.this.f != null) {
                    for (int _i = 0, _size = KeyChainDatabase_Impl.this.f.size(); _i < _size; _i++) {
                        ((e_2.b) KeyChainDatabase_Impl.this.f.get(_i)).b(_db);
                    }
                }
            }

            // Verifies that every table on disk matches the expected schema.
            @Override
            protected void e(c.o.a.b _db) {
                // The last constructor argument is 1 only on each table's primary key column, and
                // true marks the NOT NULL columns, mirroring the CREATE statements.
                final HashMap<String, c.n.k.a.a_2> _columnsPlant = new HashMap<String, c.n.k.a.a_2>(9);
                _columnsPlant.put("address", new c.n.k.a.a_2("address", "TEXT", true, 1));
                _columnsPlant.put("plantName", new c.n.k.a.a_2("plantName", "TEXT", false, 0));
                _columnsPlant.put("rndCredential", new c.n.k.a.a_2("rndCredential", "TEXT", false, 0));
                _columnsPlant.put("resCode", new c.n.k.a.a_2("resCode", "INTEGER", true, 0));
                _columnsPlant.put("resultDetails", new c.n.k.a.a_2("resultDetails", "TEXT", false, 0));
                _columnsPlant.put("lastUpdate", new c.n.k.a.a_2("lastUpdate", "INTEGER", true, 0));
                _columnsPlant.put("ValidityStart", new c.n.k.a.a_2("ValidityStart", "INTEGER", true, 0));
                _columnsPlant.put("ValidityEnd", new c.n.k.a.a_2("ValidityEnd", "INTEGER", true, 0));
                _columnsPlant.put("ValidationEnd", new c.n.k.a.a_2("ValidationEnd", "INTEGER", true, 0));
                final HashSet<c.n.k.a.b> _foreignKeysPlant = new HashSet<c.n.k.a.b>(0);
                final HashSet<c.n.k.a.d_2> _indicesPlant = new HashSet<c.n.k.a.d_2>(0);
                final c.n.k.a _infoPlant = new c.n.k.a("plant", _columnsPlant, _foreignKeysPlant, _indicesPlant);
                final c.n.k.a _existingPlant = c.n.k.a.a(_db, "plant");
                // The check compares columns, foreign keys and indices, so a migration that misses
                // any of them throws here and the database is not used.
                if (!_infoPlant.equals(_existingPlant)) {
                    throw new IllegalStateException("Migration didn't properly handle plant(com.valmerel.v364droidsdk.core.keychain.model.DroidPlant).\n"
                            + " Expected:\n" + _infoPlant + "\n"
                            + " Found:\n" + _existingPlant);
                }
                final HashMap<String, c.n.k.a.a_2> _columnsMobileKey = new HashMap<String, c.n.k.a.a_2>(12);
                _columnsMobileKey.put("gateUidKey", new c.n.k.a.a_2("gateUidKey", "TEXT", true, 1));
                _columnsMobileKey.put("gateUid", new c.n.k.a.a_2("gateUid", "TEXT", false, 0));
                _columnsMobileKey.put("gateName", new c.n.k.a.a_2("gateName", "TEXT", false, 0));
                _columnsMobileKey.put("gateDescription", new c.n.k.a.a_2("gateDescription", "TEXT", false, 0));
                _columnsMobileKey.put("emergency", new c.n.k.a.a_2("emergency", "INTEGER", true, 0));
                _columnsMobileKey.put("alwaysOpen", new c.n.k.a.a_2("alwaysOpen", "INTEGER", true, 0));
                _columnsMobileKey.put("openOnPrivacy", new c.n.k.a.a_2("openOnPrivacy", "INTEGER", true, 0));
                _columnsMobileKey.put("takeOwnership", new c.n.k.a.a_2("takeOwnership", "INTEGER", true, 0));
                _columnsMobileKey.put("resetOwnership", new c.n.k.a.a_2("resetOwnership", "INTEGER", true, 0));
                _columnsMobileKey.put("keyRawData", new c.n.k.a.a_2("keyRawData", "TEXT", false, 0));
                _columnsMobileKey.put("gateType", new c.n.k.a.a_2("gateType", "TEXT", false, 0));
                _columnsMobileKey.put("plantAddress", new c.n.k.a.a_2("plantAddress", "TEXT", false, 0));
                final HashSet<c.n.k.a.b> _foreignKeysMobileKey = new HashSet<c.n.k.a.b>(1);
                // Arguments are target table, on-delete, on-update, local columns and referenced
                // columns, matching ON DELETE CASCADE and ON UPDATE NO ACTION in the CREATE
                // statement.
                _foreignKeysMobileKey.add(new c.n.k.a.b("plant", "CASCADE", "NO ACTION", Arrays.asList("plantAddress"), Arrays.asList("address")));
                final HashSet<c.n.k.a.d_2> _indicesMobileKey = new HashSet<c.n.k.a.d_2>(1);
                // false means the index is not unique, matching the plain CREATE INDEX.
                _indicesMobileKey.add(new c.n.k.a.d_2("index_mobile_key_plantAddress", false, Arrays.asList("plantAddress")));
                final c.n.k.a _infoMobileKey = new c.n.k.a("mobile_key", _columnsMobileKey, _foreignKeysMobileKey, _indicesMobileKey);
                final c.n.k.a _existingMobileKey = c.n.k.a.a(_db, "mobile_key");
                if (!_infoMobileKey.equals(_existingMobileKey)) {
                    throw new IllegalStateException("Migration didn't properly handle mobile_key(com.valmerel.v364droidsdk.core.keychain.model.DroidMobileKey).\n"
                            + " Expected:\n" + _infoMobileKey + "\n"
                            + " Found:\n" + _existingMobileKey);
                }
                final HashMap<String, c.n.k.a.a_2> _columnsLogLock = new HashMap<String, c.n.k.a.a_2>(9);
                _columnsLogLock.put("id", new c.n.k.a.a_2("id", "INTEGER", true, 1));
                _columnsLogLock.put("plantAddress", new c.n.k.a.a_2("plantAddress", "TEXT", false, 0));
                _columnsLogLock.put("eventDate", new c.n.k.a.a_2("eventDate", "INTEGER", false, 0));
                _columnsLogLock.put("eventDateSeconds", new c.n.k.a.a_2("eventDateSeconds", "INTEGER", true, 0));
                _columnsLogLock.put("gateId", new c.n.k.a.a_2("gateId", "INTEGER", true, 0));
                _columnsLogLock.put("operation", new c.n.k.a.a_2("operation", "INTEGER", true, 0));
                _columnsLogLock.put("result", new c.n.k.a.a_2("result", "INTEGER", true, 0));
                _columnsLogLock.put("credentialId", new c.n.k.a.a_2("credentialId", "INTEGER", true, 0));
                _columnsLogLock.put("copyNumber", new c.n.k.a.a_2("copyNumber", "INTEGER", true, 0));
                // An empty set is expected because the log_lock CREATE statement declares no
                // foreign key.
                final HashSet<c.n.k.a.b> _foreignKeysLogLock = new HashSet<c.n.k.a.b>(0);
                final HashSet<c.n.k.a.d_2> _indicesLogLock = new HashSet<c.n.k.a.d_2>(1);
                _indicesLogLock.add(new c.n.k.a.d_2("index_log_lock_plantAddress", false, Arrays.asList("plantAddress")));
                final c.n.k.a _infoLogLock = new c.n.k.a("log_lock", _columnsLogLock, _foreignKeysLogLock, _indicesLogLock);
                final c.n.k.a _existingLogLock = c.n.k.a.a(_db, "log_lock");
                if (!_infoLogLock.equals(_existingLogLock)) {
                    throw new IllegalStateException("Migration didn't properly handle log_lock(com.valmerel.v364droidsdk.core.keychain.model.DroidLogLock).\n"
                            + " Expected:\n" + _infoLogLock + "\n"
                            + " Found:\n" + _existingLogLock);
                }
            }
        }, "aecd12f8501d54e807a883a4d54a9229", "504ab315f45e3fa4e3842d228f0a9e38");
        final c.o.a.c_2.b.a _sqliteConfigBuilder = c.o.a.c_2.b.a(_configuration.b);
        _sqliteConfigBuilder.c(_configuration.c);
        // The callback above is wired in here, so creation, opening and the schema check all run
        // through it.
        _sqliteConfigBuilder.b(_openCallback);
        final c.o.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
        final c.o.a.c_2 _helper = _configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected c.n.c_2 b() {
        // Uses the same three table names created in a(), so a new table must be added in both
        // places.
        return new c.n.c_2(this, "plant", "mobile_key", "log_lock");
    }

    @Override
    KeyChainDao getKeyChainDao() {
        // Double-checked locking lets the lock-free path return early, while the second check
        // inside the lock stops two threads from building separate DAOs.
        if (keyChainDao != null) {
            return keyChainDao;
        } else {
            synchronized(this) {
                if(keyChainDao == null) {
                    keyChainDao = new MobileKeyDao_Impl(this);
                }
                return keyChainDao;
            }
        }
    }
}

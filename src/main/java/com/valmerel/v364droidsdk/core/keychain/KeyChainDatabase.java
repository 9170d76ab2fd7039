/*
 * Provides one process-wide Room database file named keychain-database, built on first request
 * from the application context. Two registered migrations bring older files up to the current
 * schema by adding columns to the plant table. A file at version 1 passes through both migrations
 * in order before use.
 */
package com.valmerel.v364droidsdk.core.keychain;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class KeyChainDatabase extends RoomDatabase {

    private static KeyChainDatabase instance;

    abstract KeyChainDao getKeyChainDao();

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls return the
     * cached object, even if they pass a different context.
     */
    public static synchronized KeyChainDatabase getInstance(Context context) {
        if (null == instance) {
            RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(),
                    KeyChainDatabase.class,
                    "keychain-database");
            builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3);
            instance = (KeyChainDatabase) builder.build();
        }
        return instance;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase _db) {
            // The NOT NULL columns need defaults so that existing rows receive values: resCode
            // becomes 1 and lastUpdate becomes 0.
            _db.execSQL("ALTER TABLE plant " +
                    " ADD COLUMN resCode INTEGER NOT NULL default 1");
            _db.execSQL("ALTER TABLE plant " +
                    " ADD COLUMN lastUpdate INTEGER NOT NULL default 0");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase _db) {
            // plantName is nullable, so no default is needed and existing rows get NULL.
            _db.execSQL("ALTER TABLE plant " +
                    " ADD COLUMN plantName TEXT");
        }
    };
}

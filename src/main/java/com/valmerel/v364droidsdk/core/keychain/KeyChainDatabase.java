package com.valmerel.v364droidsdk.core.keychain;

import android.content.Context;

import c.n.e_2;

public abstract class KeyChainDatabase extends e_2 {

    private static KeyChainDatabase instance;

    abstract KeyChainDao getKeyChainDao();

    /**
     * The instance is cached after the first call, and the application context keeps it from
     * holding on to a shorter-lived context.
     */
    public static KeyChainDatabase getInstance(Context context) {
        if (null == instance) {
            e_2.a builder = c.n.d_2.a(context.getApplicationContext(),
                    KeyChainDatabase.class,
                    "keychain-database");
            // Migrations chain 1 to 2 to 3, so a database at version 1 passes through both steps
            // in order.
            builder.a(MIGRATION_1_2, MIGRATION_2_3);
            instance = (KeyChainDatabase) builder.b();
        }
        return instance;
    }

    private static final c.n.j.a MIGRATION_1_2 = new c.n.j.a(1, 2) {
        @Override
        public void a(c.o.a.b _db) {
            // SQLite requires a default when adding a NOT NULL column, so existing rows get
            // resCode 1 and lastUpdate 0.
            _db.o("ALTER TABLE plant " +
                    " ADD COLUMN resCode INTEGER NOT NULL default 1");
            _db.o("ALTER TABLE plant " +
                    " ADD COLUMN lastUpdate INTEGER NOT NULL default 0");
        }
    };

    private static final c.n.j.a MIGRATION_2_3 = new c.n.j.a(2, 3) {
        @Override
        public void a(c.o.a.b _db) {
            _db.o("ALTER TABLE plant " +
                    " ADD COLUMN plantName TEXT");
        }
    };
}

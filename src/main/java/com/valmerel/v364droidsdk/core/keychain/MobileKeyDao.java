/*
 * Reads one mobile_key row by gate UID through Room's raw query API and builds a MobileKey from
 * it, or returns null when no row matches.
 */
package com.valmerel.v364droidsdk.core.keychain;

import android.database.Cursor;

import com.valmerel.v364droidsdk.core.keychain.entity.MobileKey;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public class MobileKeyDao extends KeyChainDao {
    private final RoomDatabase database;

    public MobileKeyDao(RoomDatabase database) {
        this.database = database;
    }

    @Override
    MobileKey findPlant(final String gateUid) {
        // Pooled statement with one argument slot; it must be released after use, which the
        // finally block does.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM mobile_key WHERE gateUid = ?", 1);
        // A null gateUid binds SQL NULL, and "gateUid = NULL" matches no row, so a null argument
        // always ends in the not-found branch and returns null.
        if (gateUid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, gateUid);
        }
        Cursor cursor = database.query(statement);
        MobileKey mobileKey;
        try {
            // All column indexes are resolved before any row is read. If a column is missing,
            // getColumnIndexOrThrow throws IllegalArgumentException and the finally block still
            // closes the cursor and releases the statement.
            int gateUidKeyIndex = cursor.getColumnIndexOrThrow("gateUidKey");
            int gateUidIndex = cursor.getColumnIndexOrThrow("gateUid");
            int gateNameIndex = cursor.getColumnIndexOrThrow("gateName");
            int gateDescriptionIndex = cursor.getColumnIndexOrThrow("gateDescription");
            int emergencyIndex = cursor.getColumnIndexOrThrow("emergency");
            int alwaysOpenIndex = cursor.getColumnIndexOrThrow("alwaysOpen");
            int openOnPrivacyIndex = cursor.getColumnIndexOrThrow("openOnPrivacy");
            int takeOwnershipIndex = cursor.getColumnIndexOrThrow("takeOwnership");
            int resetOwnershipIndex = cursor.getColumnIndexOrThrow("resetOwnership");
            int keyRawDataIndex = cursor.getColumnIndexOrThrow("keyRawData");
            int gateTypeIndex = cursor.getColumnIndexOrThrow("gateType");
            int plantAddressIndex = cursor.getColumnIndexOrThrow("plantAddress");
            // Only the first row is used. If several rows share a gateUid, the rest are ignored,
            // and the query sets no order to decide which one comes first.
            if (cursor.moveToFirst()) {
                String storedGateUid = cursor.getString(gateUidIndex);
                String gateName = cursor.getString(gateNameIndex);
                String gateDescription = cursor.getString(gateDescriptionIndex);
                // Flags are stored as integers: 0 reads as false and any other value, e.g. 1 or 2,
                // as true.
                boolean emergency = cursor.getInt(emergencyIndex) != 0;
                boolean alwaysOpen = cursor.getInt(alwaysOpenIndex) != 0;
                boolean openOnPrivacy = cursor.getInt(openOnPrivacyIndex) != 0;
                boolean takeOwnership = cursor.getInt(takeOwnershipIndex) != 0;
                boolean resetOwnership = cursor.getInt(resetOwnershipIndex) != 0;
                String keyRawData = cursor.getString(keyRawDataIndex);
                String gateType = cursor.getString(gateTypeIndex);
                String plantAddress = cursor.getString(plantAddressIndex);
                // Argument order differs from the read order: plantAddress goes first, gateType
                // fifth before the flags, and keyRawData last, matching the MobileKey constructor.
                mobileKey = new MobileKey(plantAddress, storedGateUid, gateName, gateDescription, gateType, emergency,
                        alwaysOpen, openOnPrivacy, takeOwnership, resetOwnership, keyRawData);
                // gateUidKey is read but not kept
                cursor.getString(gateUidKeyIndex);
            } else {
                mobileKey = null;
            }
        } finally {
            // Runs on the found, not-found and exception paths, and closes the cursor before
            // statement.release() runs.
            cursor.close();
            statement.release();
        }
        return mobileKey;
    }
}

/*
 * Looks up stored key data by gate UID for callers using ResourceInfoFactory, reading through the
 * DAO of the database that KeyChainDatabase.getInstance returns.
 */
package com.valmerel.v364droidsdk.core.keychain;

import android.content.Context;

import app.device.info.ResourceInfo;
import app.device.info.ResourceInfoFactory;

public class KeyChainRepository implements ResourceInfoFactory {


    private KeyChainDao dao;

    public KeyChainRepository(Context context) {
        KeyChainDatabase keyChainDatabase = KeyChainDatabase.getInstance(context);
        // When getInstance returns null, dao stays null and create throws NullPointerException.
        if (keyChainDatabase != null ) {
            dao = keyChainDatabase.getKeyChainDao();
        }
    }


    @Override
    public ResourceInfo create(String gateUid) {
        return dao.findPlant(gateUid);
    }
}

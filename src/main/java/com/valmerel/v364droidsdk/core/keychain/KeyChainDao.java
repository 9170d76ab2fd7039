package com.valmerel.v364droidsdk.core.keychain;

import com.valmerel.v364droidsdk.core.keychain.entity.MobileKey;

/**
 * Package-private, and KeyChainDatabase_Impl supplies MobileKeyDao as its implementation.
 */
abstract class KeyChainDao {

    abstract MobileKey findPlant(String inId);
}

/*
 * Key type returned by MobileKeyDao. It adds no state to ResourceInfo and passes its eleven
 * constructor values up in the same order, so it can be used wherever a ResourceInfo is expected.
 */
package com.valmerel.v364droidsdk.core.keychain.entity;

import app.device.info.ResourceInfo;

public class MobileKey extends ResourceInfo {


    public MobileKey(String plantAddress, String gateUid, String gateName, String gateDescription, String gateTypeId,
                     boolean emergency, boolean alwaysOpen, boolean openOnPrivacy, boolean takeOwnership, boolean resetOwnership,
                       String keyRawData) {
        super(plantAddress, gateUid, gateName, gateDescription, gateTypeId, emergency, alwaysOpen,
                openOnPrivacy, takeOwnership, resetOwnership, keyRawData);
    }
}

/*
 * Lists firmware-update file types by numeric code. The single constant uses code 1, and fromCode
 * maps that code back to it.
 */
package csr.firmware.info;

import card.exception.ConversionException;

public enum FuFileType {
    FU_FILR_TYPE_IFB_RAW (1);

    int value;

    FuFileType(int value) {
        this.value = value;
    }

    /**
     * Only code 1 is accepted; every other code throws ConversionException.
     */
    public static FuFileType fromCode(int code) throws ConversionException {
        switch (code) {
            case 1:
                return FU_FILR_TYPE_IFB_RAW;
            default:
                throw new ConversionException("Bad FU file type.");
        }
    }

    public int getValue() {
        return value;
    }
}

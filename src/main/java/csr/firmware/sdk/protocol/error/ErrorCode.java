package csr.firmware.sdk.protocol.error;

/**
 * Error codes a device sends in the payload of an ERROR packet, one per protocol exception.
 */
public enum ErrorCode {
    INV_CMD_ERR (0x01),
    INV_SUB_CMD_ERR (0x02),
    INV_LEN_ERR (0x03),
    HDR_CHK_ERR (0x04),
    PL_CHK_ERR (0x05),
    BUSY_ERR (0x06),
    NOT_SUPP_ERR (0x07),
    INV_PARAM_ERR (0x08),
    INV_STATE_ERR (0x09),
    MEM_ACCESS_ERR (0x0A),
    WRITE_ERR (0x0B),
    READ_ERR (0x0C),
    ERASE_ERR (0x0D),
    VERIFY_ERR (0x0E),
    AUTH_ERR (0x0F),
    INV_DATA_ERR (0x10),
    NOT_READY_ERR (0x11),
    OP_FAILED_ERR (0x12);

    int value;

    ErrorCode(int value) {
        this.value = value;
    }

    /**
     * A code the table does not hold maps to OP_FAILED_ERR.
     */
    public static ErrorCode fromValue(int value) {
        for (ErrorCode code : values()) {
            if (code.value == value) return code;
        }
        return OP_FAILED_ERR;
    }

    public int getValue() {
        return value;
    }
}

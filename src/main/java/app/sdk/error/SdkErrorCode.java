/*
 * Maps each error constant to one string resource id, fixed when the constant is built. The text
 * itself is not stored: getMessage looks it up through whatever Context the caller passes, so the
 * wording follows that context's resources and configuration. Adding a constant needs a matching
 * R.string entry, or the enum will not compile.
 */
package app.sdk.error;

import android.content.Context;

import com.calnolix.lsatuymk.R;

/**
 * Error reported to the key search listener: the KeyErrorCode of a failed step or the outcome of a
 * refused validation. getMessage gives the user text from the string resources.
 */
public enum SdkErrorCode {
    GENERIC(R.string.sdk_error_generic),
    V364_MALFORMED_URL(R.string.sdk_error_v364_malformed_url),
    CONTEXT_ERROR(R.string.sdk_error_context_error),
    V364_NO_CONNECTION(R.string.sdk_error_v364_no_connection),
    V364_UNREACHABLE(R.string.sdk_error_v364_unreachable),
    ENROLL_ERROR(R.string.sdk_error_enroll_error),
    KEY_NOT_FOUND(R.string.sdk_error_key_not_found),
    KEY_ERROR(R.string.sdk_error_key_error),
    KEY_CONNECTION_FAIL(R.string.sdk_error_key_connection_fail),
    KEY_BOOTLOADER_MODE(R.string.sdk_error_key_bootloader_mode),
    VALIDATION_NULL_RESULT(R.string.sdk_error_validation_null_result),
    INVALID_INIT_CODE(R.string.sdk_error_invalid_init_code),
    DEVICE_ALREADY_INITIALIZED(R.string.sdk_error_device_already_initialized),
    PHYSICAL_INVALID_KEY_ERROR(R.string.sdk_error_physical_invalid_key_error),
    PHYSICAL_UNKNOWN_KEY_ERROR(R.string.sdk_error_physical_unknown_key_error),
    PHYSICAL_DECODE_ERROR(R.string.sdk_error_physical_decode_error),
    PHYSICAL_GENERIC_ERROR(R.string.sdk_error_physical_generic_error),
    VALIDATION_HTTP_PHYSICAL_ERROR(R.string.sdk_error_validation_http_physical_error),
    LOGICAL_KEY_EXPIRED_ERROR(R.string.sdk_error_logical_key_expired_error),
    LOGICAL_KEY_SUSPENDED_ERROR(R.string.sdk_error_logical_key_suspended_error),
    LOGICAL_KEY_REVOKED_ERROR(R.string.sdk_error_logical_key_revoked_error),
    LOGICAL_INVALID_KEY_ERROR(R.string.sdk_error_logical_invalid_key_error),
    LOGICAL_CREDENTIAL_NOT_FOUND_ERROR(R.string.sdk_error_logical_credential_not_found_error),
    LOGICAL_CREDENTIAL_DONT_MATCH_ERROR(R.string.sdk_error_logical_credential_dont_match_error),
    LOGICAL_UNKNOWN_KEY_TYPE_ERROR(R.string.sdk_error_logical_unknown_key_type_error),
    LOGICAL_DB_ERROR(R.string.sdk_error_logical_db_error),
    LOGICAL_GENERIC_ERROR(R.string.sdk_error_logical_generic_error),
    BT_PHYSICAL_ERROR(R.string.sdk_error_bt_physical_error);

    /**
     * Holds a resource id, not text, so the constants can exist before any Context does and the
     * lookup waits until getMessage is called.
     */
    private final int messageId;

    SdkErrorCode(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Each call asks the context again rather than caching the text; a null context ends in a
     * NullPointerException before any lookup.
     */
    public String getMessage(Context context) {
        return context.getString(messageId);
    }
}

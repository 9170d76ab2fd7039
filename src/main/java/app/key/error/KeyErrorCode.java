package app.key.error;

/**
 * GENERIC is also the code the service uses when a failure is not already a
 * KeyValidationException.
 */
public enum KeyErrorCode {

	// generici errore
	GENERIC,
	
	/**
	 * FORMAT URL NON COMPLAINT
	 */
	V364_MALFORMED_URL,
	
	/**
	 * IL CONTEXT DEL PLUGIN FORNITO NON E' CORRETTO
	 */
	CONTEXT_ERROR,
	
	V364_NO_CONNECTION,
	
	/**
	 * L' URL SEMBRA CORRETTO MA L'IP NON SEMBRA RAGGIUNGIBILE
	 */
	V364_UNREACHABLE,
	
	/**
	 * ENROLL FALLITO
	 */
	ENROLL_ERROR,
	
	KEY_NOT_FOUND,
	
	KEY_ERROR,	
	
	KEY_CONNECTION_FAIL,
	
	KEY_BOOTLOADER_MODE,

	BT_NO_AVAILABLE,
	
	VALIDATION_NULL_RESULT,

	// Codice inizializzazione invalido
	INVALID_INIT_CODE,

	// Dispositivo già inizializzato
	DEVICE_ALREADY_INITIALIZED

}

package app.session.api.error;

public class ShsException extends HandshakeException {

	/**
	 * The SHS number always ends the message, e.g. ("bad", 3) gives "bad - SHS: 3".
	 */
	public ShsException(String message, Throwable cause, int shsNumber) {
		super(buildMessage(message, shsNumber), cause);
	}

	// "<message> - SHS: <n>", or only "SHS: <n>" without a message
	private static String buildMessage(String message, int shsNumber) {
		StringBuilder builder = new StringBuilder();
		if (message != null) {
			builder.append(message);
			builder.append(" - ");
		}
		return builder.append("SHS: ").append(shsNumber).toString();
	}

}

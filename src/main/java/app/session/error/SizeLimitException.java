/*
 * Reports a size over a limit as "max: <max>; got: <got>".
 */
package app.session.error;

public class SizeLimitException extends SessionBaseException {

	public SizeLimitException(int max, int got) {
		super("max: " + max + "; got: " + got);
	}

}

package card.exception;

/**
 * A firmware script that can't be parsed.
 */
public class HexScriptException extends Exception {

    public HexScriptException(String message) {
        super(message);
    }
}

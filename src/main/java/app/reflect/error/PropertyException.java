/*
 * Runtime exception whose message names the offending property and, when no explicit text is
 * given, describes the cause instead.
 */
package app.reflect.error;

public class PropertyException extends WrappedException {


  public PropertyException(String propertyName, String errorMessage, Throwable cause) {
    super(buildMessage(propertyName, errorMessage, cause), cause);
  }

  public PropertyException(String propertyName, Throwable cause) {
    this(propertyName, null, cause);
  }

  /**
   * A null name returns errorMessage unchanged, possibly null. Otherwise an explicit message wins
   * over the cause: name "id" with cause X and no text gives "property: 'id' - cause: X".
   */
  protected static String buildMessage(String propertyName, String errorMessage,
      Throwable cause) {

    if (propertyName == null) {
      return errorMessage;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("property: '");
    sb.append(propertyName);
    sb.append("'");

    if (errorMessage != null) {
      sb.append(" - ");
      sb.append(errorMessage);
    } else if (cause != null) {
      sb.append(" - cause: ");
      sb.append(cause.toString());
    }

    return sb.toString();
  }
}

package app.context;

import android.content.Context;

public class AppContext {
  private static Context context;

  /**
   * Fails instead of returning null, so setContext must run first; ScanPresenter does this in its
   * constructor.
   */
  public static Context getContext() throws ContextException {
    if (context == null) {
      throw new ContextException("Update the App context in AndroidContext");
    } else {
      return context;
    }
  }

  /**
   * Sets the Android context
   *
   * @param appContext a {@link android.content.Context} object.
   */
  public static void setContext(final Context appContext) {
    context = appContext;
  }
}

/*
 * Process-wide logger that forwards to Android Log only when its threshold allows, returning Log's
 * result, or 0 when the message is suppressed. The threshold starts at INFO, so info and error
 * messages print while debug and verbose stay silent.
 */
package app.common.log;

import android.util.Log;

public final class Logger {

  private static Logger instance;
  private int level = Log.INFO;

  private Logger() {}

  public static synchronized Logger getInstance() {
    if (instance == null) {
      instance = new Logger();
    }
    return instance;
  }

  public int debug(String tag, String msg) {
    return (level < Log.INFO) ? Log.d(tag, msg) : 0;
  }

  public int error(String tag, String msg) {
    return (level < Log.ASSERT) ? Log.e(tag, msg) : 0;
  }

  public int info(String tag, String msg) {
    return (level < Log.WARN) ? Log.i(tag, msg) : 0;
  }

  /**
   * For example, setLevel(Log.DEBUG) enables debug, since DEBUG is below INFO, but not verbose,
   * since DEBUG is not below DEBUG.
   */
  public void setLevel(int level) {
    this.level = level;
  }

  public int verbose(String tag, String msg) {
    return (level < Log.DEBUG) ? Log.v(tag, msg) : 0;
  }
}

/*
 * Captures uncaught exceptions for the whole process and, while armed with a session id, stores a
 * fatal crash record when any frame in the cause chain belongs to a fixed package prefix. The
 * first getInstance call builds the lazily held singleton, whose constructor saves the previous
 * default handler and installs itself in its place. uncaughtException turns each throwable in the
 * cause chain into a report with reversed frames, serializes the list to JSON and hands it to
 * Analytics. It then passes every crash on, whether recorded or not.
 */
package app.analytics;

import app.analytics.exception.ExceptionReport;
import app.analytics.exception.Severity;
import app.analytics.exception.StackFrame;
import app.analytics.exception.UserExceptionRecord;
import app.common.JsonConvertible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
  private String sessionId;
  private boolean enabled;
  /**
   * The handler that was in place before this one was installed; it may be null.
   */
  private final Thread.UncaughtExceptionHandler defaultHandler;

  private CrashReporter() {
    this.enabled = false;
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    // Because this runs in the constructor, installation happens once, when the holder class is
    // first loaded.
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * Crashes are always passed on so the platform's normal crash handling still runs.
   */
  private void delegateToDefault(Thread t, Throwable e) {
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(t, e);
    } else {
      // no previous handler: terminate the process
      System.exit(10);
    }
  }

  /**
   * Frames are reversed before this runs, so the last entry is the frame where the throwable was
   * raised. For example, a top frame of class a.Parser in method parse gives "a.Parser in parse".
   */
  private String topFrameDescription(ExceptionReport report) {
    int topIndex = report.getFrames().size() - 1;
    StackFrame top = report.getFrames().get(topIndex);
    return top.getClassName() + " in " + top.getMethodName();
  }

  public static CrashReporter getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private JSONArray toJsonArray(List<ExceptionReport> exceptionReports) {
    JSONArray exceptionValues = new JSONArray();
    // A null list yields an empty JSON array.
    if (exceptionReports != null) {
      for (JsonConvertible report : exceptionReports) {
        exceptionValues.put(report.toJSON());
      }
    }
    return exceptionValues;
  }

  public void enable(String sessionId) {
    this.enabled = true;
    this.sessionId = sessionId;
  }

  public void disable() {
    this.enabled = false;
    this.sessionId = null;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    // When disarmed, nothing is recorded, but the crash is still delegated below.
    if (enabled) {

      long threadId = thread.getId();

      List<ExceptionReport> exceptions = new ArrayList<>();

      Throwable curr = throwable;
      boolean pgCrash = false;

      // Walks the cause chain outermost first, one report per throwable. For example, a wrapper
      // exception caused by an I/O error gives two reports, with the I/O one last.
      while (curr != null) {
        ArrayList<StackFrame> frames = new ArrayList<>();

        for (StackTraceElement stackTraceElement : curr.getStackTrace()) {
          StackFrame frame =
              new StackFrame(
                  stackTraceElement.getMethodName(),
                  stackTraceElement.getClassName(),
                  stackTraceElement.getFileName(),
                  stackTraceElement.getFileName(),
                  stackTraceElement.getLineNumber());
          // One matching frame anywhere in the chain marks the whole crash for recording and flags
          // that frame as in-app.
          if (frame.getClassName().contains("com.cashfree.pg")) {
            frame.setInApp(true);
            pgCrash = true;
          }
          frames.add(frame);
        }
        // Stack traces list the innermost call first; reversing puts the outermost caller first
        // and the raising frame last.
        Collections.reverse(frames);
        ExceptionReport report =
            new ExceptionReport(
                curr.getClass().getSimpleName(),
                curr.getMessage(),
                curr.getClass().getPackage() != null
                    ? curr.getClass().getPackage().getName()
                    : "unknown",
                frames,
                threadId);
        exceptions.add(report);
        curr = curr.getCause();
      }

      // Without a session id, nothing is stored.
      if (pgCrash && this.sessionId != null) {
        int last = exceptions.size() - 1;
        // The root cause, last in the chain, is the report marked unhandled and the one that
        // supplies the culprit text.
        exceptions.get(last).setHandled(false);
        UserExceptionRecord record =
            new UserExceptionRecord(
                this.sessionId,
                toJsonArray(exceptions).toString(),
                Severity.fatal.name(),
                topFrameDescription(exceptions.get(last)),
                System.currentTimeMillis());
        // Goes through Analytics, which drops the record unless reporting is enabled and otherwise
        // writes it on the database executor.
        Analytics.getInstance().logException(record);
      }

    }
    delegateToDefault(thread, throwable);
  }

  private static class SingletonHolder {
    /**
     * Built on first access to the holder class, which the JVM initializes once and thread-safely.
     */
    private static final CrashReporter INSTANCE = new CrashReporter();
  }
}

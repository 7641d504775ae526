/*
 * Holds one stack frame's method, class, file, path and line number, and turns them into the JSON
 * object that ExceptionReport puts under stacktrace.frames. inApp is the only mutable field and
 * stays false until setInApp is called, so it must be set before toJSON for the flag to appear as
 * true.
 */
package app.analytics.exception;

import app.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One frame of a reported stack trace; inApp marks the library's own classes.
 */
public final class StackFrame {

    private final String methodName;
    private final String className;
    private final String fileName;
    private final String absolutePath;
    private final int lineNumber;
    private boolean inApp;

    public StackFrame(String methodName, String className, String fileName, String absolutePath, int lineNumber) {
        this.methodName = methodName;
        this.className = className;
        this.fileName = fileName;
        this.absolutePath = absolutePath;
        this.lineNumber = lineNumber;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getClassName() {
        return className;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("function", methodName);
            json.put("module", className);
            json.put("filename", fileName);
            json.put("abs_path", absolutePath);
            json.put("lineno", lineNumber);
            json.put("in_app", inApp);
        } catch (JSONException je) {
            Logger.getInstance().error("CFStackFrame", je.getMessage());
        }
        return json;
    }
}

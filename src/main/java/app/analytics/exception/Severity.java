package app.analytics.exception;

/**
 * Levels of a reported exception; the name is what is stored.
 */
public enum Severity {
    fatal
}

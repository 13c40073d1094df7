/*
 * Holds a throwable's name, message and frames, with its cause as another ThrowableInfo so that
 * causes nest into a chain.
 */
package stacktrace;

public final class ThrowableInfo {

    public final String name;
    public final String message;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(
            String name, String message,
            StackTraceElement[] stackTrace, ThrowableInfo cause
    ) {
        this.name = name;
        this.message = message;
        this.stackTrace = stackTrace;
        this.cause = cause;
    }
}

/*
 * Parse failure whose constructors pass the message and cause straight to ParseFailure.
 */
package app.json;

public final class ParseException extends ParseFailure {

    public ParseException(String msg) {
        super(msg);
    }

    public ParseException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}

/*
 * Unchecked RuntimeException subtype built from a message alone, with no cause.
 */
package errors;

public final class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String msg) {super(msg);}
}

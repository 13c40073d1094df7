/*
 * Checked IOException subtype that carries only a message string.
 */
package errors;

import java.io.IOException;

public final class AppIoException extends IOException {
    public AppIoException(String msg) {super(msg);}
}

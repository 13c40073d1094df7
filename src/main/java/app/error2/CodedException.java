/*
 * Checked exception that carries an integer error code with a message that is passed to
 * Checks.checkNotEmpty, plus an optional cause.
 */
package app.error2;

import app.checks.Checks;

public final class CodedException extends Exception {
    public final int errorCode;

    public CodedException(String message, int errorCode) {
        super(message);
        Checks.checkNotEmpty(message, "Provided message must not be empty.");
        // The code is stored only after the message check, as the last step of construction.
        this.errorCode = errorCode;
    }

    public CodedException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        Checks.checkNotEmpty(message, "Provided message must not be empty.");
        this.errorCode = errorCode;
    }
}

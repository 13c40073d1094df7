/*
 * Both fields are set once in the constructor and are final; getMessage returns error unchanged,
 * the same value callers may read directly.
 */
package app.gamedata;

/**
 * What a paid request ended with: success, else an error marker ("vc" when the balance was too
 * low) that some callers read as the message.
 */
public final class ApiResult {
    public final String error;
    public final boolean success;

    public ApiResult(String error, boolean success) {
        this.error = error;
        this.success = success;
    }

    public String getMessage() {
        return error;
    }
}

/*
 * Holds a constant zero and fetches a class-named logger when the class loads.
 */
package app.encoding;

import java.util.logging.Logger;

public final class LogUtil {
    public static final int ZERO;

    static {
        ZERO = 0;
        Logger.getLogger(LogUtil.class.getName());
    }
}

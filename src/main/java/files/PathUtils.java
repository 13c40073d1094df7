/*
 * Exposes the platform's file name separator, taken from File.separator, as a constant.
 */
package files;

import java.io.File;

public final class PathUtils {
    public static final String separator = File.separator;
}

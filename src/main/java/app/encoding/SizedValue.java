/*
 * A contract for values that can report their size as an int.
 */
package app.encoding;

public interface SizedValue {
    int size();
}

/*
 * Subclass of FieldWriter that adds nothing, so it behaves exactly like FieldWriter.
 */
package app.encoding;

public final class ExtendedFieldWriter extends FieldWriter {
}

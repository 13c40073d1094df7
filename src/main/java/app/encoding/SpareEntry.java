/*
 * Empty class with no members; EncoderRegistryConfig binds it to SpareEntryEncoder.
 */
package app.encoding;

public final class SpareEntry {
}

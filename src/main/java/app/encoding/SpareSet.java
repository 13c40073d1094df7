/*
 * Empty class with no members; EncoderRegistryConfig binds it to SpareSetEncoder.
 */
package app.encoding;

public final class SpareSet {
}

/*
 * Empty class with no members; EncoderRegistryConfig binds it to SpareValueEncoder.
 */
package app.encoding;

public final class SpareValue {
}

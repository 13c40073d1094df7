/*
 * Empty class with no members; EncoderRegistryConfig binds it to SpareModelEncoder.
 */
package app.encoding;

public final class SpareModel {
}

/*
 * Empty class with no members; EncoderRegistryConfig binds it to SpareBuilderEncoder.
 */
package app.encoding;

public final class SpareBuilder {
}

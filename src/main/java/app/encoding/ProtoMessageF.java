/*
 * Empty final class; ProtoEncoderH casts its input to this type.
 */
package app.encoding;

public final class ProtoMessageF {
}

/*
 * Holds one shared encoder whose encode takes ProtoMessageF. Loading the class registers a
 * Protobuf map for tag 1 alone with ProtoRegistry.
 */
package app.encoding;

import app.encoder.ObjectEncoder;
import app.encoder.ObjectEncoderContext;
import app.registry.ProtoRegistry;

public final class ProtoEncoderH implements ObjectEncoder {
    public static final ProtoEncoderH INSTANCE = new ProtoEncoderH();

    static {
        ProtoRegistry.register(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(1)));
    }

    @Override
    public void encode(Object anyObject, Object anyObjectEncoderContext) {
        ProtoMessageF protoMessage = (ProtoMessageF) anyObject;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) anyObjectEncoderContext;
        throw null;
    }
}

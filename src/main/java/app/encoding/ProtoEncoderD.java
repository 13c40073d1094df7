/*
 * Holds one shared encoder whose encode casts its input to ProtoMessageE. Loading the class
 * registers with ProtoRegistry a Protobuf map built by nesting tag 1 inside buildSpec calls with 2
 * and then 3.
 */
package app.encoding;

import app.encoder.ObjectEncoder;
import app.encoder.ObjectEncoderContext;
import app.gift.sheet.UiUtils;
import app.registry.ProtoRegistry;

public final class ProtoEncoderD implements ObjectEncoder {
    public static final ProtoEncoderD INSTANCE = new ProtoEncoderD();

    static {
        ProtoRegistry.register(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(1)), 2)), 3)));
    }

    @Override
    public void encode(Object anyObject, Object anyObjectEncoderContext) {
        ProtoMessageE protoMessage = (ProtoMessageE) anyObject;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) anyObjectEncoderContext;
        throw null;
    }
}

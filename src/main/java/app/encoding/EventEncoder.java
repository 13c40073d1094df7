/*
 * Holds one shared encoder whose encode takes ProtoMessageA. Loading the class registers with
 * ProtoRegistry a Protobuf map built from tags 1 to 3.
 */
package app.encoding;

import app.encoder.ObjectEncoder;
import app.encoder.ObjectEncoderContext;
import app.gift.sheet.UiUtils;
import app.registry.ProtoRegistry;

public final class EventEncoder implements ObjectEncoder {
    public static final EventEncoder INSTANCE = new EventEncoder();

    static {
        // Read inside out: the tag 1 map is wrapped by buildSpec with 2, then again with 3.
        ProtoRegistry.register(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(1)), 2)), 3)));
    }

    @Override
    public void encode(Object anyObject, Object anyObjectEncoderContext) {
        ProtoMessageA protoMessage = (ProtoMessageA) anyObject;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) anyObjectEncoderContext;
        throw null;
    }
}

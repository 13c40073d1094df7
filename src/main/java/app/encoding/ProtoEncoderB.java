/*
 * Holds one shared encoder whose encode takes ProtoMessageG. Loading the class registers with
 * ProtoRegistry a Protobuf map made by wrapping the tag 1 map in a single buildSpec call with 2.
 */
package app.encoding;

import app.encoder.ObjectEncoder;
import app.encoder.ObjectEncoderContext;
import app.gift.sheet.UiUtils;
import app.registry.ProtoRegistry;

public final class ProtoEncoderB implements ObjectEncoder {
    public static final ProtoEncoderB INSTANCE = new ProtoEncoderB();

    static {
        ProtoRegistry.register(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(1)), 2)));
    }

    @Override
    public void encode(Object anyObject, Object anyObjectEncoderContext) {
        ProtoMessageG protoMessage = (ProtoMessageG) anyObject;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) anyObjectEncoderContext;
        throw null;
    }
}

/*
 * Holds one shared encoder whose encode casts its input to ProtoMessageD. Loading the class
 * registers with ProtoRegistry a Protobuf map built inside out: tag 1 is wrapped by buildSpec with
 * 2, then 3, 4 and finally 5.
 */
package app.encoding;

import app.encoder.ObjectEncoder;
import app.encoder.ObjectEncoderContext;
import app.gift.sheet.UiUtils;
import app.registry.ProtoRegistry;

public final class ProtoEncoderE implements ObjectEncoder {
    public static final ProtoEncoderE INSTANCE = new ProtoEncoderE();

    static {
        ProtoRegistry.register(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public void encode(Object anyObject, Object anyObjectEncoderContext) {
        ProtoMessageD protoMessage = (ProtoMessageD) anyObject;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) anyObjectEncoderContext;
        throw null;
    }
}

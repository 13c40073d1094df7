/*
 * Holds one shared encoder whose encode casts its input to SessionData. Loading the class first
 * builds a Protobuf map by nesting tag 1 through buildSpec calls numbered 2 up to 11. It then
 * registers a separate map holding only tag 12 with ProtoRegistry.
 */
package app.encoding;

import app.encoder.ObjectEncoder;
import app.encoder.ObjectEncoderContext;
import app.gift.sheet.UiUtils;
import app.registry.ProtoRegistry;

import java.util.Collections;
import java.util.HashMap;

public final class SessionEncoder implements ObjectEncoder {
    public static final SessionEncoder INSTANCE = new SessionEncoder();

    static {
        // Read inside out: the innermost call takes tag 1, and each enclosing buildSpec adds the
        // next number, ending with 11 at the outermost level.
        HashMap hashMap = ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class,
                UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11));
        Collections.unmodifiableMap(new HashMap<>(hashMap));
        // The call passed to ProtoRegistry here carries tag 12 alone.
        ProtoRegistry.register(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(12)));
    }

    @Override
    public void encode(Object anyObject, Object anyObjectEncoderContext) {
        SessionData sessionData = (SessionData) anyObject;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) anyObjectEncoderContext;
        throw null;
    }
}

/*
 * Encodes a FadeOutListener as three fields: logEventKey, eventCount and inferenceDurationStats.
 * Each is added to the encoder context under a FieldDescriptor tagged 1, 2 and 3. The descriptors
 * are built once when the class loads and are shared by the single INSTANCE.
 */
package app.encoding;

import app.encoder.FieldDescriptor;
import app.encoder.ObjectEncoder;
import app.encoder.ObjectEncoderContext;
import app.util.ProtoMapUtil;

import java.io.IOException;
import java.util.HashMap;

public final class ModelStatsEncoder implements ObjectEncoder {
    public static final ModelStatsEncoder INSTANCE = new ModelStatsEncoder();

    static {
        // The block comes before the final declarations, which have no initializers, so these
        // assignments are their only values. Java allows assigning a static field before it is
        // declared.
        logEventKeyDescriptor = new FieldDescriptor("logEventKey", ProtoMapUtil.wrapMap(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(1))));
        HashMap map = ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(2));
        eventCountDescriptor = new FieldDescriptor("eventCount", ProtoMapUtil.wrapMap(map));
        HashMap map2 = ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(3));
        inferenceDurationStatsDescriptor = new FieldDescriptor("inferenceDurationStats", ProtoMapUtil.wrapMap(map2));
    }

    public static final FieldDescriptor logEventKeyDescriptor;
    public static final FieldDescriptor eventCountDescriptor;
    public static final FieldDescriptor inferenceDurationStatsDescriptor;

    @Override
    public void encode(Object anyObject, Object anyObjectEncoderContext) throws IOException {
        // Any other argument type fails here with ClassCastException before anything is added.
        FadeOutListener fadeOutListener = (FadeOutListener) anyObject;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) anyObjectEncoderContext;
        ModelStatsInner logEventKeyValue = fadeOutListener.logEventKey;
        // Fields are added in tag order 1, 2, 3.
        objectEncoderContext.add(logEventKeyDescriptor, logEventKeyValue);
        objectEncoderContext.add(eventCountDescriptor, fadeOutListener.eventCount);
        objectEncoderContext.add(inferenceDurationStatsDescriptor, fadeOutListener.inferenceDurationStats);
    }
}

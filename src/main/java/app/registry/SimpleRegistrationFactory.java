/*
 * Singleton encoder for MessageOne. Loading the class creates INSTANCE and registers with
 * ProtoRegistry a ContextHolder descriptor nested three deep: proto tag 1 at the core, then field
 * option tags 2 and 3 applied in that order.
 */
package app.registry;

public final class SimpleRegistrationFactory implements encoders.ObjectEncoder {
    public static final SimpleRegistrationFactory INSTANCE;

    static {
        SimpleRegistrationFactory simpleRegistrationFactory = new SimpleRegistrationFactory();
        INSTANCE = simpleRegistrationFactory;
        schema.ProtoRegistry.register(DescriptorBuilder.describe(ContextHolder.class, FieldOptions.withTag(DescriptorBuilder.describe(ContextHolder.class, FieldOptions.withTag(DescriptorBuilder.describe(ContextHolder.class, new ProtoTag(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        MessageOne messageOne = (MessageOne) obj;
        encoders.EncoderContext encoderContext = (encoders.EncoderContext) obj2;
        throw null;
    }
}

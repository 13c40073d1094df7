/*
 * Singleton encoder for MessageTwo. Loading the class creates INSTANCE and registers with
 * ProtoRegistry a ContextHolder descriptor built from proto tag 1 and then given field option tag
 * 2.
 */
package app.registry;

public final class RegistrationFactory implements encoders.ObjectEncoder {
    public static final RegistrationFactory INSTANCE;

    static {
        RegistrationFactory registrationFactory = new RegistrationFactory();
        INSTANCE = registrationFactory;
        schema.ProtoRegistry.register(DescriptorBuilder.describe(ContextHolder.class, FieldOptions.withTag(DescriptorBuilder.describe(ContextHolder.class, new ProtoTag(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        MessageTwo messageTwo = (MessageTwo) obj;
        encoders.EncoderContext encoderContext = (encoders.EncoderContext) obj2;
        throw null;
    }
}

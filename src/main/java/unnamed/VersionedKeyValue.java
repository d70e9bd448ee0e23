/*
 * Protocol-buffer lite message with an int version as field 1 and a KeyFormat key value as field
 * 2. A single default instance, registered in the static block, backs the parser, builder and
 * parse helpers through the inherited ProtoMessage methods. dispatch answers the runtime's
 * requests by index with layout info, a new message, a new builder, the default instance or the
 * lazily created parser.
 */
package unnamed;

public final class VersionedKeyValue extends ProtoMessage {

    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    private static final VersionedKeyValue DEFAULT_INSTANCE = new VersionedKeyValue();
    private int version_;
    /**
     * Starts as KeyFormat.empty rather than null.
     */
    private KeyFormat keyValue_ = KeyFormat.empty;
    public static MessageParser getParserForType() {
        Object instance = DEFAULT_INSTANCE;
        return ((ProtoMessage) instance).findParser();
    }
    public static VersionedKeyValueBuilder newBuilder() {
        return (VersionedKeyValueBuilder) ((ProtoMessage) DEFAULT_INSTANCE).createBuilder();
    }
    public static VersionedKeyValue parseFrom(KeyFormat bytes, ExtensionRegistryLite registry) {
        ProtoMessage instance = DEFAULT_INSTANCE;
        return (VersionedKeyValue) ProtoMessage.parseMessage(instance, bytes, registry);
    }
    public final void setKeyValue(LiteralKeyFormat b) {
        this.keyValue_ = b;
    }
    public final KeyFormat getKeyValue() {
        return this.keyValue_;
    }
    public final int getVersion() {
        return this.version_;
    }
    @Override
    public final Object dispatch(int i) {
        // Index 0 returns the byte 1, 2 the field layout, 3 a new message, 4 a builder, 5 the
        // default instance and 6 the parser; any other index, 1 included, hits throw null and
        // raises NullPointerException.
        int index = MathUtils.switchIndex(i);
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            if (index != 6) {
                                throw null;
                            }
                            // Double-checked locking on the volatile PARSER creates one
                            // DefaultParser even when threads race on the first request.
                            if (PARSER == null) {
                                synchronized (VersionedKeyValue.class) {
                                    if (PARSER == null) {
                                        PARSER = new DefaultParser();
                                    }
                                }
                            }
                            return PARSER;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new VersionedKeyValueBuilder(DEFAULT_INSTANCE);
                }
                return new VersionedKeyValue();
            }
            // The layout lists the backing fields in field-number order, version_ then keyValue_.
            return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"version_", "keyValue_"});
        }
        return Byte.valueOf((byte) 1);
    }
    static {
        ProtoMessage.registerDefault(VersionedKeyValue.class, DEFAULT_INSTANCE);
    }
}

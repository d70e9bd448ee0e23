/*
 * Makes a value serializer accept null. A not-null mark is written before each real value, and
 * null is encoded as a null marker. The descriptor wraps the inner descriptor in
 * NullableDescriptor once, at construction. Equality and hash follow the wrapped serializer.
 */
package unnamed;

public final class NullableSerializer implements ValueSerializer {
    public final ValueSerializer serializer;
    public final NullableDescriptor descriptor;

    public NullableSerializer(ValueSerializer valueSerializer) {
        this.serializer = valueSerializer;
        // Calls getDescriptor eagerly, so the wrapped serializer must be able to supply it at
        // construction.
        this.descriptor = new NullableDescriptor(valueSerializer.getDescriptor());
    }

    @Override // unnamed.ValueReader
    public final Object deserialize(ValueDecoder decoder) {
        // A null decoder throws NullPointerException before anything is read.
        decoder.getClass();
        // A not-null mark leads to the wrapped serializer; otherwise the value is decoded as null.
        return decoder.decodeNotNullMark() ? decoder.decodeSerializableValue((ValueReader) this.serializer) : decoder.decodeNull();
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires exactly this class, not a subclass, plus an equal wrapped serializer.
        return this == obj || (obj != null && NullableSerializer.class == obj.getClass() && this.serializer.equals(((NullableSerializer) obj).serializer));
    }

    @Override // unnamed.ValueWriter
    public final ValueDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public final int hashCode() {
        return this.serializer.hashCode();
    }

    @Override // unnamed.ValueWriter
    public final void serialize(ValueEncoder encoder, Object obj) {
        if (obj != null) {
            encoder.encodeNotNullMark();
            encoder.encodeSerializableValue((ValueWriter) this.serializer, obj);
        } else {
            encoder.encodeNull();
        }
    }
}

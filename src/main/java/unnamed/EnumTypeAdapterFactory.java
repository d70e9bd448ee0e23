/*
 * Returns an EnumTypeAdapter for any subclass of Enum except Enum itself, using the superclass
 * when the raw type is a constant's class body, and null otherwise.
 */
package unnamed;

public class EnumTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public final TypeAdapter create(JsonConverter gson, TypeDescriptor typeToken) {
        Class<Enum> enumClass = Enum.class;
        Class rawType = typeToken.rawType;
        if (enumClass.isAssignableFrom(rawType) && rawType != Enum.class) {
            Class enumType = !rawType.isEnum() ? rawType.getSuperclass() : rawType;
            return new EnumTypeAdapter(enumType);
        }
        return null;
    }
}

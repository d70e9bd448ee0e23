/*
 * Creates an empty EnumSet when kind is 0, or an empty EnumMap for any other kind, taking the enum
 * class from the first type argument of the stored generic type. That type must be a
 * ParameterizedType whose first argument is a plain Class; otherwise an InvalidTypeException
 * naming the type is thrown.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

public final class EnumCollectionFactory implements ObjectCreator {
    public final byte kind;
    public final Type type;

    public EnumCollectionFactory(Type type, byte kind) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public final Object create() {
        byte b2 = this.kind;
        Type type2 = this.type;
        if (b2 != 0) {
            if ((type2 instanceof ParameterizedType)) {
                // For EnumMap<Day, String>, Day.class becomes the key type. A raw EnumMap.class,
                // which is not a ParameterizedType, or a wildcard first argument throws instead.
                Type t = ((ParameterizedType) type2).getActualTypeArguments()[0];
                if (!(t instanceof Class)) {
                    throw new InvalidTypeException("Invalid EnumMap type: " + type2.toString());
                } else {
                    return new EnumMap((Class) t);
                }
            } else {
                throw new InvalidTypeException("Invalid EnumMap type: " + type2);
            }
        } else if ((type2 instanceof ParameterizedType)) {
            Type t = ((ParameterizedType) type2).getActualTypeArguments()[0];
            if (!(t instanceof Class)) {
                throw new InvalidTypeException("Invalid EnumSet type: " + type2.toString());
            } else {
                return EnumSet.noneOf((Class) t);
            }
        } else {
            throw new InvalidTypeException("Invalid EnumSet type: " + type2);
        }
    }
}

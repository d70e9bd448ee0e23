/*
 * Coroutine context element whose instances all compare equal and share one fixed hash code, which
 * keeps equals and hashCode consistent; toString returns a fixed coroutine name label.
 */
package unnamed;

public final class RoomInvalidationCoroutineName extends AbstractContextElement {

    public static final ElementKey KEY = new ElementKey((byte) 21);

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof RoomInvalidationCoroutineName);
    }

    @Override
    public final int hashCode() {
        return 1115242006;
    }

    @Override
    public final String toString() {
        return "CoroutineName(Room Invalidation Tracker Refresh)";
    }

    public RoomInvalidationCoroutineName(ContextElementKey key) {
        super(key);
    }
}

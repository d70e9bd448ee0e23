/*
 * Adapts one of four source shapes to an Iterator chosen by kind: 0 an Iterable, 1 an
 * IteratorBlock via SharedUtils.iterate, 2 an existing Iterator, and any other value a
 * CharSequence.
 */
package unnamed;

import java.util.Iterator;

public final class KindedIterable implements ElementSequence {
    public final byte kind;
    public final Object source;

    public KindedIterable(Object obj, byte kind) {
        this.kind = kind;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        byte kind = this.kind;
        Object obj = this.source;
        switch (kind) {
            case 0:
                return ((Iterable) obj).iterator();
            case 1:
                return SharedUtils.iterate((IteratorBlock) obj);
            case 2:
                // Returns the same iterator object on every call, so its elements can be walked
                // only once across all calls.
                return (Iterator) obj;
            default:
                return new CharSequenceIterator((CharSequence) obj);
        }
    }
}

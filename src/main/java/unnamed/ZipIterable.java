/*
 * Iterable over two lists held by reference. Each iterator call builds fresh iterators of the
 * first and second list and passes them, in that order, to a ChainedIterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ZipIterable implements Iterable {
    public final List first;
    public final List second;

    public ZipIterable(List list, List list2) {
        this.first = list;
        this.second = list2;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new ChainedIterator(this.first.iterator(), this.second.iterator());
    }
}

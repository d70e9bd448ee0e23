/*
 * Wraps one BaseNumber and prints it as Removed[...] using the entry's toString, or null.
 */
package unnamed;

public final class RemovedEntry {

    public final BaseNumber entry;

    public RemovedEntry(BaseNumber baseNumber) {
        this.entry = baseNumber;
    }

    @Override
    public final String toString() {
        return "Removed[" + this.entry + "]";
    }
}

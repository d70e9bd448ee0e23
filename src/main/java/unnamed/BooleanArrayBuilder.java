/*
 * Growable boolean buffer: values holds the storage and size counts the filled slots.
 */
package unnamed;

import java.util.Arrays;

public final class BooleanArrayBuilder extends Counter {
    public boolean[] values;
    public int size;

    @Override // unnamed.Counter
    public final Object build() {
        // copyOf trims the copy to size, so later writes to values do not change the built array.
        return Arrays.copyOf(this.values, this.size);
    }

    @Override // unnamed.Counter
    public final void ensureCapacity(int i) {
        boolean[] values = this.values;
        if (values.length < i) {
            // Growth doubles the length unless the request is larger. For example, length 4 with a
            // request of 5 becomes 8, and a request of 20 becomes 20.
            int length = values.length * 2;
            if (i >= length) {
                length = i;
            }
            this.values = Arrays.copyOf(this.values, length);
        }
    }

    @Override // unnamed.Counter
    public final int getCapacity$kotlinx_serialization_core() {
        return this.size;
    }
}

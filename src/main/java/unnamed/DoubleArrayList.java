package unnamed;

import java.util.Arrays;

public final class DoubleArrayList extends PrimitiveArrayBuffer {
    /**
     * The contents of the list.
     */
    public double[] data;
    /**
     * The size of the list.
     */

    public int size;

    /**
     * Returns a copy of the valid portion of the array.
     *
     * @return a copy of the array; modifications to the returned
     * array are not reflected in this list.
     */
    @Override
    public Object getValue() {
        // Only the first size slots hold values, and the rest is spare capacity.
        return Arrays.copyOf(data, size);
    }

    /**
     * Grows the array, at least doubling it, so that it holds {@code length} values.
     */
    @Override
    public void setCount(int length) {
        // Never shrinks and never changes size. For example, with capacity 10 a request for 12
        // gives 20, and a request for 25 gives 25. With capacity 0, doubling gives 0, so the array
        // grows to exactly length.
        double[] array = data;
        if (array.length < length) {
            int doubleArraySize = array.length * 2;
            if (length < doubleArraySize) {
                length = doubleArraySize;
            }
            data = Arrays.copyOf(array, length);
        }
    }

    /**
     * Returns the size of the list.
     */
    @Override
    public int getCount() {
        return size;
    }
}

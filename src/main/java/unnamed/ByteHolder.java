/*
 * Holds a number as a byte and keeps only the low eight bits of the int it is given, so 300
 * becomes 44.
 */
package unnamed;

public final class ByteHolder extends BaseNumber {
    public final byte value;

    public ByteHolder(int value) {
        this.value = (byte) value;
    }
}

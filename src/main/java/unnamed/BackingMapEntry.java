/*
 * Exposes one slot of a HashStorage as a Map.Entry. The entry holds the storage and a slot index,
 * and reads each key and value straight from the storage's parallel keys and values arrays. The
 * storage's modCount is captured at construction and checked before every read or write, so any
 * change to modCount after the entry was made fails fast. Writes go through setValue, which also
 * runs the storage's mutability check.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

/** An entry backed by a map. */
public final class BackingMapEntry implements Map.Entry, MapEntryLike {
  public final HashStorage map;
  public final int index;
  public final int expectedModCount;

  public BackingMapEntry(HashStorage map, int index) {
    this.map = map;
    this.index = index;
    // This snapshot is compared by checkForComodification, so any later change to map.modCount
    // makes this entry unusable.
    expectedModCount = map.modCount;
  }

  /**
   * Throws if the backing map has been modified since this entry was obtained.
   */
  public void checkForComodification() {
    if (map.modCount != expectedModCount) {
      throw new ConcurrentModificationException(
          "The backing map has been modified after this entry was obtained.");
    }
  }

  @Override
  public boolean equals(Object v) {
    if (v instanceof Map.Entry) {
      Map.Entry other = (Map.Entry) v;
      // Equality compares key and value with AdUtils.objectsEqual, so an entry can equal any
      // Map.Entry with the same pair, and each getKey or getValue call here also runs the
      // comodification check.
      return AdUtils.objectsEqual(other.getKey(), getKey())
          && AdUtils.objectsEqual(other.getValue(), getValue());
    }
    return false;
  }

  @Override
  public Object getKey() {
    checkForComodification();
    return map.keys[index];
  }

  @Override
  public Object getValue() {
    checkForComodification();
    return map.values[index];
  }

  @Override
  public int hashCode() {
    Object key = getKey();
    int keyHashCode = key != null ? key.hashCode() : 0;
    Object value = getValue();
    int valueHashCode = value != null ? value.hashCode() : 0;
    // XOR of the key and value hashes, with null counting as 0, so equal entries hash alike.
    return keyHashCode ^ valueHashCode;
  }

  @Override
  public Object setValue(Object value) {
    checkForComodification();
    HashStorage map = this.map;
    // The mutability check runs before the values array can be created or written.
    map.checkMutable();
    Object[] values = map.values;
    // The value array is created lazily, sized like the key array.
    if (values == null) {
      int length = map.keys.length;
      if (length < 0) {
        Errors.illegalArgument("capacity must be non-negative.");
        return null;
      }
      values = new Object[length];
      map.values = values;
    }
    int index = this.index;
    // The previous value is returned, and it is null when the array was just created.
    Object oldValue = values[index];
    values[index] = value;
    return oldValue;
  }

  @Override
  public String toString() {
    return getKey() + "=" + getValue();
  }
}

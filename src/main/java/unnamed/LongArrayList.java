/*
 * Abstract random-access list base that exposes a long array and primitive add and get methods for
 * subclasses.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class LongArrayList extends BaseList implements RandomAccess {
   public long[] values;

   public abstract void addLong(long value);

   public abstract long getLong(int index);
}

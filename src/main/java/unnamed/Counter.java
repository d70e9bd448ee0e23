/*
 * Abstract int counter with a separate getValue; increment reads getCount and writes back one more
 * through setCount.
 */
package unnamed;

public abstract class Counter {
   public abstract void setCount(int newCount);

   public abstract int getCount();

   public abstract Object getValue();

   public static void increment(Counter counter) {
    counter
    .setCount((counter.getCount() + 1));
    return;
	}
}

/*
 * A plain mutable holder for two ints, a long and an Object payload, with no methods.
 */
package unnamed;

public final class PendingRecord {
  public int retryCount;
  public int priority;
  public long timestampMillis;
  public Object payload;
}

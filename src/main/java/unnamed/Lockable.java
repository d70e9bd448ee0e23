/*
 * A lock contract in which every call names the applicant object acting on the lock.
 */
package unnamed;

public interface Lockable {
  boolean tryLock(Object applicant);

  void unlock(Object applicant);

  boolean isLocked();

  boolean holdsLock(Object applicant);

  Object lock(Object applicant, LockOwner lockOwner);

  LockNotifier getOnLock();
}

/*
 * Hands out PoolSlot objects from a growable array under the pool's lock, counts how many are in
 * use and optionally reports each change to a SynchronizedRingCounter. acquire scans round-robin
 * from a cursor for a slot that accepts the pool, creating slots lazily, while release frees a
 * slot and resumes the waiters it returns outside the lock.
 */
package unnamed;

import java.util.Arrays;

public abstract class ObjectPool {
    public SynchronizedRingCounter listener;
    public int count;
    public PoolSlot[] slots;
    public int cursor;

    public final PoolSlot acquire() {
        PoolSlot slot;
        SynchronizedRingCounter listener;
        synchronized (this) {
            PoolSlot[] slots = this.slots;
            if (slots == null) {
                slots = slotArray();
                this.slots = slots;
            } else if (count >= slots.length) {
                Object[] copied = Arrays.copyOf((Object[])slots, slots.length * 2);
                this.slots = ((PoolSlot[])copied);
                slots = (PoolSlot[])copied;
            }
            // Scan from the cursor, wrapping around, until a slot accepts this pool.
            int i = cursor;
            while (true) {
                slot = slots[i];
                if (slot == null) {
                    slot = createSlot();
                    slots[i] = slot;
                }
                i++;
                if (i >= slots.length) {
                    i = 0;
                }
                if (slot.tryAllocate(this)) break;
            }
            // The cursor points just past the slot taken, so the next acquire starts its scan
            // there.
            cursor = i;
            count++;
            listener = this.listener;
        }
        // The listener is read inside the lock but notified outside it.
        if (listener != null) {
            listener.addDelta(1);
        }
        return slot;
    }

    public PoolSlot createSlot() {
        return new DefaultSlot();
    }

    public PoolSlot[] slotArray() {
        return new DefaultSlot[2];
    }

    public final void release(PoolSlot slot) {
        SynchronizedRingCounter listener;
        LockOwner[] waiters;
        synchronized (this) {
            count--;
            listener = this.listener;
            // Once the pool is empty, scanning restarts from index 0.
            if (count == 0) {
                cursor = 0;
            }
            waiters = (slot).free(this);
        }
        for (LockOwner waiter : waiters) {
            if (waiter != null) {
                waiter.resumeWith(ResumeToken.INSTANCE);
            }
        }
        if (listener != null) {
            listener.addDelta(-1);
        }
    }
}

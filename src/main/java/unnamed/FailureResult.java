/*
 * Wraps the Throwable of a failed result. Two instances are equal when their causes match under
 * ObjectUtils.objectsEqual, and the hash and text both come from the cause.
 */
package unnamed;

import java.io.Serializable;

/**
 * Holds the throwable of a failed result.
 */
public final class FailureResult implements Serializable {
    public final Throwable cause;

    public FailureResult(Throwable throwable) {
        this.cause = throwable;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FailureResult && ObjectUtils.objectsEqual(this.cause, ((FailureResult)obj).cause);
    }

    @Override
    public int hashCode() {
        return this.cause.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + this.cause + ")";
    }
}

/*
 * Iterator over a segmented channel with a suspending hasNext. hasNextSuspend claims the next
 * receive position by incrementing the channel's shared receivers counter, finds that position's
 * segment and cell, and tries to take an element with updateCell. A found element is kept in state
 * for next to return. If no element is there yet, the iterator places itself in the cell as the
 * waiter, holding a cancellable continuation, and suspends until it is resumed. state holds
 * NO_RECEIVE_RESULT between uses, so hasNext must run before every next.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ChannelIteratorImpl implements EventSink {
    /**
     * Continuation of the pending hasNext while this iterator waits in a cell; this method sets it
     * back to null once an element or a close ends the wait.
     */
    public ActionDispatcher continuation;
    public final SegmentedChannel channel;
    /**
     * Holds the element taken by the last hasNext, CLOSED once the channel was found closed, or
     * NO_RECEIVE_RESULT when nothing is pending.
     */
    public Object state;

    @Override
    public final void cancelWaiter(ItemEvent segment, int index) {
        // Passes the segment and cell index on to the pending continuation; does nothing when no
        // wait is pending.
        ActionDispatcher current = this.continuation;
        if (current != null) {
            current.cancelWaiter(segment, index);
        }
    }

    public final Object hasNextSuspend(Source completion) {
        Object obj = this.state;
        // A result kept from an earlier hasNext is answered without touching the channel, so
        // repeated hasNext calls do not consume extra elements.
        if (obj != ChannelSymbols.NO_RECEIVE_RESULT && obj != ChannelSymbols.CLOSED) {
            return Boolean.TRUE;
        }
        AtomicReferenceFieldUpdater updater = SegmentedChannel.receiveSegmentUpdater;
        SegmentedChannel channel = this.channel;
        ChannelSegment segment = (ChannelSegment) updater.get(channel);
        while (!channel.isClosedForReceive()) {
            // Each receiver gets a unique position; with a segment size of 32, position 70 would
            // be cell 6 of segment 2.
            long andIncrement = SegmentedChannel.receiversUpdater.getAndIncrement(channel);
            long segmentSize = ChannelSymbols.SEGMENT_SIZE;
            long segmentId = andIncrement / segmentSize;
            int i = (int) (andIncrement % segmentSize);
            ChannelSegment current;
            if (segment.id != segmentId) {
                current = channel.findSegment(segmentId, segment);
                // A null segment sends the loop back to claim a fresh position.
                if (current == null) {
                    continue;
                }
            } else {
                current = segment;
            }
            Object o = channel.updateCell(current, i, andIncrement, null);
            SentinelToken suspended = ChannelSymbols.SUSPENDED;
            if (o != suspended) {
                SentinelToken failed = ChannelSymbols.FAILED;
                // FAILED abandons this position and claims a new one; cleanPrevious runs only when
                // senders have already passed it.
                if (o == failed) {
                    if (andIncrement < channel.sendCount()) {
                        current.cleanPrevious();
                    }
                    segment = current;
                    continue;
                }
                if (o == ChannelSymbols.SUSPEND_NO_WAITER) {
                    // No element yet: suspend with this iterator registered as the waiter.
                    ActionDispatcher suspension = ObjectUtils.cancellableContinuation(AdUtils.intercept(completion));
                    registered: {
                        try {
                            // Set before the second attempt so that cancelWaiter, called when the
                            // iterator ends up stored in the cell, forwards to this suspension.
                            this.continuation = suspension;
                            // Same cell tried again, this time offering the iterator as the waiter
                            // to store if the cell is still empty.
                            Object o3 = channel.updateCell(current, i, andIncrement, this);
                            if (o3 == suspended) {
                                // The iterator now waits in the cell; the caller gets
                                // suspension.getResult() below.
                                cancelWaiter(current, i);
                            } else {
                                if (o3 == failed) {
                                    if (andIncrement < channel.sendCount()) {
                                        current.cleanPrevious();
                                    }
                                    // The retry loop repeats the full receive with fresh
                                    // positions, still offering this iterator as the waiter.
                                    ChannelSegment retrySegment = (ChannelSegment) SegmentedChannel.receiveSegmentUpdater.get(channel);
                                    while (true) {
                                        // A close during the retry ends the wait directly: false
                                        // for a normal close, or a FailureResult carrying the
                                        // close cause.
                                        if (channel.isClosedForReceive()) {
                                            ActionDispatcher waiting = this.continuation;
                                            // getClass() throws NullPointerException if the
                                            // continuation has already been cleared.
                                            waiting.getClass();
                                            this.continuation = null;
                                            this.state = ChannelSymbols.CLOSED;
                                            Throwable cause = channel.closeCause();
                                            if (cause == null) {
                                                waiting.resumeWith(Boolean.FALSE);
                                                break registered;
                                            }
                                            waiting.resumeWith(new FailureResult(cause));
                                            break registered;
                                        }
                                        long retryIncrement = SegmentedChannel.receiversUpdater.getAndIncrement(channel);
                                        long retrySize = ChannelSymbols.SEGMENT_SIZE;
                                        long retryId = retryIncrement / retrySize;
                                        int retryIndex = (int) (retryIncrement % retrySize);
                                        ChannelSegment retryCurrent;
                                        if (retrySegment.id != retryId) {
                                            retryCurrent = channel.findSegment(retryId, retrySegment);
                                            if (retryCurrent == null) {
                                                continue;
                                            }
                                        } else {
                                            retryCurrent = retrySegment;
                                        }
                                        Object o4 = channel.updateCell(retryCurrent, retryIndex, retryIncrement, this);
                                        if (o4 == ChannelSymbols.SUSPENDED) {
                                            cancelWaiter(retryCurrent, retryIndex);
                                            break registered;
                                        }
                                        if (o4 == ChannelSymbols.FAILED) {
                                            if (retryIncrement < channel.sendCount()) {
                                                retryCurrent.cleanPrevious();
                                            }
                                            retrySegment = retryCurrent;
                                            continue;
                                        }
                                        if (o4 == ChannelSymbols.SUSPEND_NO_WAITER) {
                                            // A waiter is offered here, so updateCell is not
                                            // expected to report suspension without one.
                                            throw new IllegalStateException("unexpected");
                                        }
                                        // Any other value is the received element: keep it for
                                        // next and drop the continuation before resuming with
                                        // true.
                                        retryCurrent.cleanPrevious();
                                        this.state = o4;
                                        this.continuation = null;
                                        break;
                                    }
                                } else {
                                    current.cleanPrevious();
                                    this.state = o3;
                                    this.continuation = null;
                                }
                                // An element arrived on a later attempt, so the suspension
                                // completes at once with true.
                                suspension.resume(Boolean.TRUE, null);
                            }
                        } catch (Throwable e) {
                            // If anything throws, the suspension's claim is released before the
                            // exception is rethrown.
                            suspension.releaseClaim();
                            throw e;
                        }
                    }
                    return suspension.getResult();
                }
                // The first attempt found an element without suspending: keep it for next and
                // answer true at once.
                current.cleanPrevious();
                this.state = o;
                return Boolean.TRUE;
            }
            // An attempt made without a waiter is not expected to return SUSPENDED.
            Checks.fail("unreachable");
            return null;
        }
        // Closed for receive: CLOSED makes next throw, and iteration ends with false, or with the
        // close cause thrown if the channel closed with an error.
        this.state = ChannelSymbols.CLOSED;
        Throwable cause = channel.closeCause();
        if (cause != null) {
            int recoveryMode = DebugFlags.mode;
            throw sneakyThrow(cause);
        }
        return Boolean.FALSE;
    }

    public final Object next() {
        Object obj = this.state;
        // The cached element is handed out once and state is reset, so the following hasNext must
        // fetch a fresh one; a CLOSED state throws the channel's receive exception.
        if (obj != ChannelSymbols.NO_RECEIVE_RESULT) {
            this.state = ChannelSymbols.NO_RECEIVE_RESULT;
            if (obj != ChannelSymbols.CLOSED) {
                return obj;
            }
            Throwable exception = this.channel.receiveException();
            int recoveryMode = DebugFlags.mode;
            throw sneakyThrow(exception);
        }
        // Calling next without a pending result, for example twice after one hasNext, fails here.
        Checks.fail("`hasNext()` has not been invoked");
        return null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets callers write throw; the unchecked cast means
        // the method never actually returns.
        throw (T) thrown;
    }

    public ChannelIteratorImpl(SegmentedChannel channel) {
        super();
        this.channel = channel;
        this.state = ChannelSymbols.NO_RECEIVE_RESULT;
    }
}

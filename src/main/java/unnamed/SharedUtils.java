/*
 * Static helpers with no shared state besides the sentinel symbols and fold operations declared at
 * the top. The thread-context helpers work as a set: countThreadElements folds a context to count
 * its thread-local elements, updateContext turns that count into a saved state, restoreContext
 * undoes it from that state, and withThreadContext runs a block between the two. buildTrie
 * serializes a sorted range of byte keys into a flat int array of nodes. The other methods cover
 * traced native-ad signal collection, JSON color parsing, attestation URL handling, byte escaping,
 * parcel writing and null checks.
 */
package unnamed;

import ads_mobile_sdk.c7;
import ads_mobile_sdk.ji3;
import ads_mobile_sdk.jx1;
import ads_mobile_sdk.kz2;
import ads_mobile_sdk.mi3;
import ads_mobile_sdk.th3;
import ads_mobile_sdk.vv1;
import ads_mobile_sdk.zv1;

import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

public abstract class SharedUtils {
    public static final AcknowledgeParams REMOVED_TASK_SYMBOL = new AcknowledgeParams("REMOVED_TASK", (byte) 19);
    public static final AcknowledgeParams CLOSED_EMPTY_SYMBOL = new AcknowledgeParams("CLOSED_EMPTY", (byte) 19);
    /**
     * These symbols are compared by identity; updateContext returns this one when the context has
     * no thread elements, and restoreContext then does nothing.
     */
    public static final AcknowledgeParams NO_THREAD_ELEMENTS_SYMBOL = new AcknowledgeParams("NO_THREAD_ELEMENTS", (byte) 19);
    /**
     * Fold operations that countThreadElements, restoreContext and updateContext pass to
     * Context2.fold, in that order.
     */
    public static final ContextOperation countElements = new ContextOperation((byte) 7);
    public static final ContextOperation restoreElement = new ContextOperation((byte) 8);
    public static final ContextOperation updateElement = new ContextOperation((byte) 9);
    public static final ContextMergeOperation threadContextMerger = new ContextMergeOperation((byte) 15);
    public static final ContextFinderOperation threadContextFinder = new ContextFinderOperation((byte) 1);

    /**
     * Builds a signal from five viewAdapter calls inside a trace. Whether ji3.b().a is null picks
     * one of two paths that differ only in how the trace is opened.
     */
    public static vv1 collectNativeAdSignal(kz2 signalSource, mi3 requestSource, zv1 viewAdapter, FrameLayout layout, Map map, ImageView.ScaleType type) {
        try {
            // Each getClass call works as a null check, so a null argument throws
            // NullPointerException before any trace is opened.
            signalSource.getClass();
            requestSource.getClass();
            viewAdapter.getClass();
            type.getClass();
            ads_mobile_sdk.wv0 signalName = ads_mobile_sdk.wv0.CUI_NAME_NATIVE_AD_SIGNAL;
            TraceContext traceContext = TraceContext.INSTANCE;
            if (ji3.b().a == null) {
                th3 trace = kz2.a(signalSource, signalName, traceContext, requestSource);
                vv1 signal;
                try {
                    signal = new vv1(viewAdapter.a(layout, type, map), viewAdapter.c(layout), viewAdapter.b(layout), viewAdapter.a(layout), viewAdapter.a());
                } catch (Throwable e) {
                    try {
                        // Each failure goes to trace.b first; the checks below map the throwable
                        // to the one actually thrown.
                        trace.b(e);
                        // PropagatedException passes through unchanged. UnreportedException and
                        // CancellationException skip trace.a and are wrapped in lw0 and du0. A dv0
                        // is rethrown as is, and anything else is wrapped in iu0.
                        if (e instanceof PropagatedException) {
                            throw e;
                        }
                        if (!(e instanceof UnreportedException) && !(e instanceof CancellationException)) {
                            trace.a(e);
                        }
                        if (e instanceof UnreportedException) {
                            throw new ads_mobile_sdk.lw0((UnreportedException) e);
                        }
                        if (e instanceof CancellationException) {
                            throw new ads_mobile_sdk.du0((CancellationException) e);
                        }
                        if (e instanceof ads_mobile_sdk.dv0) {
                            throw e;
                        }
                        throw new ads_mobile_sdk.iu0(e);
                    } catch (Throwable closeError) {
                        // Whatever leaves the mapping above is handed, with the trace, to
                        // CloseUtils.closeFinally before it propagates.
                        try {
                            throw closeError;
                        } finally {
                            CloseUtils.closeFinally(trace, closeError);
                        }
                    }
                }
                // Only the success path reaches this close; the failure path goes through
                // closeFinally instead.
                trace.close();
                return signal;
            }
            // Second path: the trace comes from ji3.a rather than kz2.a, and the body and error
            // mapping match the first path.
            th3 trace = ads_mobile_sdk.ji3.a(signalName, traceContext, true);
            vv1 signal;
            try {
                signal = new vv1(viewAdapter.a(layout, type, map), viewAdapter.c(layout), viewAdapter.b(layout), viewAdapter.a(layout), viewAdapter.a());
            } catch (Throwable e) {
                try {
                    trace.b(e);
                    if (e instanceof PropagatedException) {
                        throw e;
                    }
                    if (!(e instanceof UnreportedException) && !(e instanceof CancellationException)) {
                        trace.a(e);
                    }
                    if (e instanceof UnreportedException) {
                        throw new ads_mobile_sdk.lw0((UnreportedException) e);
                    }
                    if (e instanceof CancellationException) {
                        throw new ads_mobile_sdk.du0((CancellationException) e);
                    }
                    if (e instanceof ads_mobile_sdk.dv0) {
                        throw e;
                    }
                    throw new ads_mobile_sdk.iu0(e);
                } catch (Throwable closeError) {
                    try {
                        throw closeError;
                    } finally {
                        CloseUtils.closeFinally(trace, closeError);
                    }
                }
            }
            trace.close();
            return signal;
        } catch (Throwable t) {
            // Any throwable, checked or not, leaves through rethrow, so the method declares no
            // checked exceptions.
            throw rethrow(t);
        }
    }

    /**
     * Returns the packed color of an {r, g, b} object stored under key. It returns null when json
     * is null, the lookup throws or finds nothing, or reading any component throws. Color.rgb sets
     * alpha to 255, so r=255, g=0, b=0 gives 0xFFFF0000.
     */
    public static final Integer parseColor(JsonNode json, String key) {
        int unused = jx1.h;
        Integer color = null;
        JsonNode colorJson;
        if (json != null) {
            try {
                colorJson = json.getObject(key);
            } catch (Exception e) {
                colorJson = null;
            }
        } else {
            colorJson = null;
        }
        if (colorJson != null) {
            try {
                color = Color.rgb(colorJson.get("r").asInt(), colorJson.get("g").asInt(), colorJson.get("b").asInt());
            } catch (Exception e) {}
        }
        return color;
    }

    public static ResizableList doubleCapacity(ResizableList list) {
        // An empty list asks for capacity 0.
        return list.withCapacity(list.size() * 2);
    }

    /**
     * Acts only when the method query parameter is attest, sending an attestation request with the
     * application context and a c7 built from all query parameters. An absent, empty or other
     * method returns without doing anything, and exceptions are logged, not thrown.
     */
    public static void handleOmidUrl(Uri uri) {
        try {
            String queryParameter = uri.getQueryParameter("method");
            if (TextUtils.isEmpty(queryParameter)) {
                uri.toString();
                return;
            }
            // The hash comparison is a quick pre-check, and equals makes the final decision.
            if (queryParameter.hashCode() == -1407254715 && queryParameter.equals("attest")) {
                HashMap map = new HashMap<>();
                // For a repeated name getQueryParameter gives its first value, so the map holds
                // one value per name.
                for (String name : uri.getQueryParameterNames()) {
                    map.put(name, uri.getQueryParameter(name));
                }
                try {
                    String mechanism = (String) map.get("mechanism");
                    // mechanism is null when the URL lacks that parameter and is passed on as it
                    // is.
                    CoroutineUtils.requestAttestation(ads_mobile_sdk.ib1.b.a.getApplicationContext(), mechanism, new c7(map));
                    return;
                } catch (Exception e) {
                    Log.e("OMIDLIB", "Error processing attestation request in OmidNativeUrlHandler", e);
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("OMIDLIB", "OmidNativeUrlHandler failed to handle url [" + uri.toString() + "]", e);
        }
    }

    public static void checkProvided(Object value, Class type) {
        if (value == null) {
            // For example, a null String value gives the message "java.lang.String must be set".
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static void checkNotNullReturn(Object value) {
        if (value != null) {
            return;
        }
        // Only a null value reaches ErrorLogger.fail.
        ErrorLogger.fail("Cannot return null from a non- @Provides method");
    }

    // Writes the sorted entries in [start, end) to the buffer as a prefix tree of ints.
    public static void buildTrie(long baseOffset, DataBuffer out, int depth, ArrayList items, int start, int end, ArrayList values) {
        // An empty range is rejected by the requireFailed call at the end.
        if (start < end) {
            for (int idx = start; idx < end; idx++) {
                // Every key in the range must be at least depth bytes long. The first/last
                // comparisons below depend on the range being sorted, so only the first key can
                // end exactly at depth.
                if (((ByteSequence) items.get(idx)).length() < depth) {
                    AdLog.requireFailed("Failed requirement.");
                    return;
                }
            }
            ByteSequence first = (ByteSequence) items.get(start);
            ByteSequence last = (ByteSequence) items.get(end - 1);
            int firstValue;
            // A key ending exactly at depth puts its value in the node header and is dropped from
            // the range; otherwise the header slot holds -1.
            if (depth == first.length()) {
                firstValue = ((Number) values.get(start)).intValue();
                start++;
                first = (ByteSequence) items.get(start);
            } else {
                firstValue = -1;
            }
            // Keys differ at depth, so a branch node is written: count, firstValue, the count
            // distinct bytes in order, then one slot per byte.
            if (first.byteAt(depth) != last.byteAt(depth)) {
                int count = 1;
                // count is the number of distinct bytes at depth; for example, keys ab, ac and b
                // at depth 0 give count 2.
                for (int k = start + 1; k < end; k++) {
                    if (((ByteSequence) items.get(k - 1)).byteAt(depth) != ((ByteSequence) items.get(k)).byteAt(depth)) {
                        count++;
                    }
                }
                // nodeOffset is the absolute int index just past this node. It adds the ints
                // already in out, baseOffset, two header ints, count bytes and count slots, and
                // child nodes are laid out from that index.
                long nodeOffset = out.size / 4L + baseOffset + 2L + count * 2;
                out.writeInt(count);
                out.writeInt(firstValue);
                for (int k = start; k < end; k++) {
                    byte digit = ((ByteSequence) items.get(k)).byteAt(depth);
                    if (k == start || digit != ((ByteSequence) items.get(k - 1)).byteAt(depth)) {
                        // The mask writes bytes as 0..255, so a byte of -1 is stored as 255.
                        out.writeInt(digit & 0xff);
                    }
                }
                DataBuffer child = new DataBuffer();
                int k;
                // Each pass covers one run of keys that share the byte at depth, and k ends one
                // past that run.
                for (; start < end; start = k) {
                    byte digit = ((ByteSequence) items.get(start)).byteAt(depth);
                    int runStart = k = start + 1;
                    while (true) {
                        if (k >= end) {
                            k = end;
                            break;
                        }
                        if (digit != ((ByteSequence) items.get(k)).byteAt(depth)) {
                            break;
                        }
                        k++;
                    }
                    // A run of one key that ends right after this byte stores its value in the
                    // slot. Any other run stores the negated index where its child will start and
                    // is built into child, whose growing size shifts each later child.
                    if (runStart == k && depth + 1 == ((ByteSequence) items.get(start)).length()) {
                        out.writeInt(((Number) values.get(start)).intValue());
                    } else {
                        out.writeInt((int) (child.size / 4L + nodeOffset) * -1);
                        buildTrie(nodeOffset, child, depth + 1, items, start, k, values);
                    }
                }
                // Children follow all the slots, which is where nodeOffset pointed.
                out.writeAll(child);
                return;
            }
            // Keys agree at depth, so a prefix node is written for the bytes that first and last
            // share from depth on, marked by the negated prefix length.
            int min = Math.min(first.length(), last.length());
            int prefixLen = 0;
            for (int p = depth; p < min && first.byteAt(p) == last.byteAt(p); p++) {
                prefixLen++;
            }
            // Example: keys ab and ac with values 1 and 2, from depth 0 into an empty buffer at
            // base 0, give the prefix node -1, -1, 97, -4. At index 4 comes the branch node 2, -1,
            // 98, 99, 1, 2.
            long nodeOffset = out.size / 4L + baseOffset + 2L + prefixLen + 1L;
            out.writeInt(-prefixLen);
            out.writeInt(firstValue);
            int stop = depth + prefixLen;
            for (; depth < stop; depth++) {
                out.writeInt(first.byteAt(depth) & 0xff);
            }
            // A single remaining key must end where the prefix ends, and its value fills the slot;
            // otherwise checkFailed is reported.
            if (start + 1 == end) {
                if (stop == ((ByteSequence) items.get(start)).length()) {
                    out.writeInt(((Number) values.get(start)).intValue());
                    return;
                }
                AdLog.checkFailed("Check failed.");
                return;
            }
            // Several keys remain, so the slot points to one child that continues at depth plus
            // the prefix length.
            DataBuffer child = new DataBuffer();
            out.writeInt((int) (child.size / 4L + nodeOffset) * -1);
            buildTrie(nodeOffset, child, stop, items, start, end, values);
            out.writeAll(child);
            return;
        }
        AdLog.requireFailed("Failed requirement.");
    }

    public static final FlowBuilder buildChannelFlow(SuspendBlock block) {
        OverflowPolicy startMode = OverflowPolicy.SUSPEND;
        EmptyContext dispatcher = EmptyContext.INSTANCE;
        // Passes block, the empty context, the capacity argument -2 and the SUSPEND overflow
        // policy.
        return new FlowBuilder(block, dispatcher, -2, startMode);
    }

    /**
     * Renders bytes as a C-style escaped string. Double quote, apostrophe and backslash get a
     * leading backslash, and bytes 7 to 13 get letter escapes. Printable ASCII from 32 to 126 is
     * copied, and every other byte becomes a three-digit octal escape.
     */
    public static String escapeBytesToString(ByteArrayView bytes) {
        // The initial capacity is only a hint; escapes make the output longer.
        StringBuilder builder = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            byte value = bytes.byteAt(i);
            if (value != 34) {
                if (value != 39) {
                    if (value != 92) {
                        switch (value) {
                            case 7:
                                builder.append("\\a");
                                break;
                            case 8:
                                builder.append("\\b");
                                break;
                            case 9:
                                builder.append("\\t");
                                break;
                            case 10:
                                builder.append("\\n");
                                break;
                            case 11:
                                builder.append("\\v");
                                break;
                            case 12:
                                builder.append("\\f");
                                break;
                            case 13:
                                builder.append("\\r");
                                break;
                            default:
                                if (value >= 32 && value <= 126) {
                                    builder.append((char) value);
                                } else {
                                    // Octal escape for non-printable bytes
                                    builder.append('\\');
                                    // The masks keep the top two bits and then two groups of three
                                    // bits, so negative bytes work too. For example, byte -56
                                    // (0xC8) gives \310, and byte 0 gives \000.
                                    builder.append((char) ((value >>> 6 & 3) + 48));
                                    builder.append((char) ((value >>> 3 & 7) + 48));
                                    builder.append((char) ((value & 7) + 48));
                                }
                                break;
                        }
                    } else {
                        builder.append("\\\\");
                    }
                } else {
                    builder.append("\\'");
                }
            } else {
                builder.append("\\\"");
            }
        }
        return builder.toString();
    }

    public static final void handleCoroutineException(Context2 context, Throwable e) {
        try {
            // Passes e to the context's exception handler when there is one, and otherwise to
            // CoroutineHelpers.handleUncaught.
            ExceptionHandler handler = (ExceptionHandler) context.get(CoroutineContextKeyHolder.EXCEPTION_HANDLER_KEY);
            if (handler != null) {
                handler.handleException(context, e);
                return;
            }
        } catch (Throwable handlerError) {
            // If the handler throws something other than e, the new failure is wrapped with e
            // added as suppressed, and the wrapper goes to handleUncaught; if it rethrows e
            // itself, e is passed on unchanged.
            if (e != handlerError) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                AppUtils.addSuppressed(wrapped, e);
                e = wrapped;
            }
            CoroutineHelpers.handleUncaught(context, e);
            return;
        }
        CoroutineHelpers.handleUncaught(context, e);
    }

    public static final ObjectArrayIterator wrapArray(Object[] array) {
        // A null array throws NullPointerException here before the iterator is built.
        array.getClass();
        return new ObjectArrayIterator(array);
    }

    public static Sequence createProducerScope(SuspendBlock block) {
        Sequence producer = new Sequence();
        // The new Sequence is passed as both arguments to createCoroutineUnintercepted, and the
        // coroutine it returns is kept in nextStep.
        producer.nextStep = SdkUtils.createCoroutineUnintercepted(producer, producer, block);
        return producer;
    }

    public static final void clearRange(Object[] array, int from, int to) {
        // The range is half-open, so from >= to clears nothing, and indexes outside the array
        // throw ArrayIndexOutOfBoundsException.
        array.getClass();
        for (; from < to; from++) {
            array[from] = null;
        }
    }

    public static final void restoreContext(Context2 context, Object value) {
        // Undoes updateContext using the state it returned. The no-elements symbol means nothing
        // to restore, and a ThreadState restores each element with its saved value. Any other
        // value is given to the element found by folding with restoreElement.
        if (value != NO_THREAD_ELEMENTS_SYMBOL) {
            if (!(value instanceof ThreadState)) {
                Object element = context.fold(null, restoreElement);
                element.getClass();
                ((ThreadLocalElement) element).restoreThreadContext(context, value);
                return;
            }
            ThreadState state = (ThreadState) value;
            ThreadLocalElement[] elements = state.elements;
            // An empty elements array restores nothing.
            int index = elements.length - 1;
            if (index >= 0) {
                // Restore in reverse order of update
                while (true) {
                    int prev = index - 1;
                    ThreadLocalElement element = elements[index];
                    element.getClass();
                    element.restoreThreadContext(context, state.values[index]);
                    if (prev < 0) {
                        return;
                    }
                    index = prev;
                }
            }
        }
    }

    /**
     * Formats length elements starting at offset as [a, b]. An element that is self prints as
     * (this Collection), so a collection that holds itself does not recurse through toString;
     * length 0 gives [].
     */
    public static final String arrayToString(Object[] array, int offset, int length, BaseCollection self) {
        StringBuilder builder = new StringBuilder(length * 3 + 2);
        builder.append("[");
        for (int index = 0; index < length; index++) {
            if (index > 0) {
                builder.append(", ");
            }
            Object element = array[offset + index];
            if (element == self) {
                builder.append("(this Collection)");
            } else {
                builder.append(element);
            }
        }
        return builder.append("]").toString();
    }

    public static final Object countThreadElements(Context2 context) {
        // The fold starts at 0, and updateContext treats a result of Integer 0 as no thread
        // elements.
        Object count = context.fold(0, countElements);
        count.getClass();
        return count;
    }

    public static final Object updateContext(Context2 context, Object oldState) {
        // A null oldState means the elements are counted first.
        if (oldState == null) {
            oldState = countThreadElements(context);
        }
        // This is an identity check against the boxed 0. It matches when the count was boxed
        // through Integer.valueOf, which caches small values.
        if (oldState == Integer.valueOf(0)) {
            return NO_THREAD_ELEMENTS_SYMBOL;
        }
        if (oldState instanceof Integer) {
            // A nonzero count builds a ThreadState of that size and folds every element into it.
            // Anything else is treated as a single ThreadLocalElement, and its update result
            // becomes the saved state.
            return context.fold(new ThreadState(((Number) oldState).intValue(), context), updateElement);
        }
        return ((ThreadLocalElement) oldState).updateThreadContext(context);
    }

    public static final Object withThreadContext(Context2 context, Object value, Object newState, SuspendBlock block, LockOwner owner) {
        // The saved state from updateContext is restored in the finally block, so the context is
        // undone even when block throws.
        Object savedState = updateContext(context, newState);
        Object result;
        try {
            ContextScope scope = new ContextScope(owner, context);
            // Checks that block takes two arguments before it is invoked with value and the new
            // scope.
            CoroutineHelpers.ensureArity(2, block);
            result = block.invoke(value, scope);
        } finally {
            restoreContext(context, savedState);
        }
        if (result == CoroutineSignals.COROUTINE_SUSPENDED) {
            owner.getClass();
        }
        return result;
    }

    public static void writeTypedList(Parcel parcel, List list) {
        // A null list is written as -1, while an empty list is written as 0, so a reader can tell
        // the two apart.
        if (list == null) {
            parcel.writeInt(-1);
            return;
        }
        int size = list.size();
        parcel.writeInt(size);
        for (int index = 0; index < size; index++) {
            // writeTypedObject is called with flags 0 for each element, in list order.
            parcel.writeTypedObject((Parcelable) list.get(index), 0);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is,
        // checked or not; the declared return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}

package de.rendavia.core.share.utils.livedata;

import android.util.Pair;

import androidx.arch.core.util.Function;

import de.rendavia.common.ObjectUtils;

import java.util.concurrent.atomic.AtomicReference;

public class FunctionUtils {

    /**
     * Wraps the given function and memoize applied value and its result. In particular: after
     * <code>f(input1)</code> has been executed, and <code>f(input2)</code> has been executed, then
     * the later call via <code>f'(input1)</code> will call the function again, i.e. is not memorized.
     */
    public static <I, O> Function<I, O> memoizeLast(Function<I, O> function) {
        // Only the last input/output pair is held, so alternating between two inputs recomputes
        // every time.
        AtomicReference<Pair<I, O>> lastAppliedReference = new AtomicReference<>(null);
        return (I input) -> {
            Pair<I, O> lastApplied = lastAppliedReference.get();
            if (lastApplied != null && ObjectUtils.equal(input, lastApplied.first)) {
                return lastApplied.second;
            }
            O output = function.apply(input);
            //noinspection ObjectEquality
            lastAppliedReference.compareAndSet(lastApplied, new Pair<>(input, output));
            return output;
        };
    }

    private FunctionUtils() {
        // only static methods
    }
}

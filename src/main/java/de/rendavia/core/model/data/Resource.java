/*
 * Wraps the outcome of a load as an immutable triple of Status, optional value and optional
 * Throwable. Static factories build each state, and the loading and error ones can carry a
 * previous value forward so old data stays visible during a reload or after a failure. withValue,
 * withCheckedValue, cast and valueOnlyMapper derive a Resource of another type that keeps the same
 * status and throwable. toSingle turns the state into an RxJava Single.
 */
package de.rendavia.core.model.data;

import androidx.arch.core.util.Function;

import de.rendavia.common.ObjectUtils;

import io.reactivex.Single;

import java.util.NoSuchElementException;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class Resource<T> {

    public enum Status { LOADING, ERROR, SUCCESS }

    private final Status mStatus;

    // Null after loading() or error(throwable); the other loading and error factories use it for
    // data carried over from before.
    private final T mValue;

    private final Throwable mThrowable;

    private Resource(Status status, T value, Throwable throwable) {
        mStatus = status;
        mValue = value;
        mThrowable = throwable;
    }

    public static <T> Resource<T> success(T result) {
        ObjectUtils.requireNonNull(result);
        return new Resource<>(Status.SUCCESS, result, null);
    }

    public static <T> Resource<T> error(Throwable throwable) {
        return new Resource<>(Status.ERROR, null, throwable);
    }

    public static <T> Resource<T> error(Throwable throwable, T previous) {
        return new Resource<>(Status.ERROR, previous, throwable);
    }

    public static <T> Resource<T> error(Throwable throwable, Resource<T> previous) {
        // Keeps the value of the previous Resource whatever its status; a null previous gives no
        // value.
        final T previousValue = previous == null ? null : previous.getValue();
        return new Resource<>(Status.ERROR, previousValue, throwable);
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(Status.LOADING, null, null);
    }

    public static <T> Resource<T> loading(T previous) {
        return new Resource<>(Status.LOADING, previous, null);
    }

    public static <T> Resource<T> loading(Resource<T> previous) {
        final T previousValue = previous == null ? null : previous.getValue();
        return new Resource<>(Status.LOADING, previousValue, null);
    }

    public static <I, O> Function<Resource<I>, Resource<O>> valueOnlyMapper(Function<I, O> mapper) {
        return resource -> {
            // The mapper runs only on a non-null value, and status and throwable pass through
            // unchanged. For example, LOADING with 5 and x -> x * 2 gives LOADING with 10, while a
            // SUCCESS whose mapper returns null ends in the IllegalArgumentException of
            // withCheckedValue.
            final O newValue = resource.getValue() == null ? null : mapper.apply(resource.getValue());
            return resource.withCheckedValue(newValue);
        };
    }

    public <U> Resource<U> withValue(U value) {
        ObjectUtils.requireNonNull(value);
        return new Resource<>(mStatus, value, mThrowable);
    }

    public <U> Resource<U> withCheckedValue(U value) {
        if (value != null) { // if we got a value we should have it
            return new Resource<>(mStatus, value, mThrowable);
        } else {
            // With no new value and none held, this instance is reused through cast instead of
            // allocating a new one.
            if (mValue == null) {
                return cast(); // it is already nullable (typed)
            }
            // A SUCCESS may not lose its value; LOADING and ERROR instead get a copy without one.
            if (mStatus == Status.SUCCESS) {
                throw new IllegalArgumentException("value may not be null in success state");
            }
            return new Resource<>(mStatus, null, mThrowable);
        }
    }

    // Reuses this instance under another type argument. It is allowed only while no value is held,
    // so the unchecked cast puts no T where a U is expected.
    public <U> Resource<U> cast() {
        if (mValue != null) {
            throw new IllegalStateException("cannot cast value");
        } else {
            @SuppressWarnings("unchecked")
            Resource<U> cast = (Resource<U>) this;
            return cast;
        }
    }

    public Single<T> toSingle() {
        switch (mStatus) {
            case SUCCESS:
                return Single.just(mValue);
            case LOADING:
                // Loading has no result yet, so subscribers get a NoSuchElementException rather
                // than waiting.
                return Single.error(new NoSuchElementException());
            case ERROR:
                return Single.error(mThrowable);
            default:
                throw new AssertionError(mStatus);
        }
    }

    public boolean isLoading() {
        return mStatus == Status.LOADING;
    }

    public boolean isError() {
        return mStatus == Status.ERROR;
    }

    public boolean isSuccess() {
        return mStatus == Status.SUCCESS;
    }

    public Status getStatus() {
        return mStatus;
    }

    public T getValue() {
        return mValue;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (! (o instanceof Resource)) return false;
        final Resource<?> other = (Resource<?>) o;
        final Object this$mStatus = this.getStatus();
        final Object other$mStatus = other.getStatus();
        if (this$mStatus == null ? other$mStatus != null : !this$mStatus.equals(other$mStatus)) return false;
        final Object this$mResult = this.getValue();
        final Object other$mResult = other.getValue();
        if (this$mResult == null ? other$mResult != null : !this$mResult.equals(other$mResult)) return false;
        final Object this$mThrowable = this.getThrowable();
        final Object other$mThrowable = other.getThrowable();
        // Throwables compare with Throwable's equals, which is identity unless a subclass
        // overrides it.
        if (this$mThrowable == null ? other$mThrowable != null : !this$mThrowable.equals(other$mThrowable)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mStatus = this.getStatus();
        // A null field adds 43, so a loading() instance hashes to ((59 + status hash) * 59 + 43) *
        // 59 + 43.
        result = result * PRIME + ($mStatus == null ? 43 : $mStatus.hashCode());
        final Object $result = this.getValue();
        result = result * PRIME + ($result == null ? 43 : $result.hashCode());
        final Object $throwable = this.getThrowable();
        result = result * PRIME + ($throwable == null ? 43 : $throwable.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Resource(mStatus=" + this.getStatus() + ", mValue=" + this.getValue() + ", mThrowable=" + this.getThrowable() + ")";
    }

}

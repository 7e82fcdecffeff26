// Stand-in for DataFixerUpper's DataResult, written for the stand-in server.
package com.mojang.serialization;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * The outcome of a parse: either a value or an error message.
 *
 * @param <R> the type of the value
 */
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    /** Returns a successful result holding the given value. */
    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    /** Returns a failed result whose message is produced by the given supplier. */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, Objects.requireNonNull(message, "message"));
    }

    /** Returns the value, or throws an IllegalStateException with the error message. */
    public R getOrThrow() {
        if (message != null) {
            throw new IllegalStateException(message.get());
        }
        return value;
    }

    /** Returns the value if this is a success, otherwise an empty Optional. */
    public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }

    /** Returns true if this result holds a value. */
    public boolean isSuccess() { return message == null; }

    /** Returns true if this result holds an error. */
    public boolean isError() { return message != null; }

    @Override
    public String toString() {
        return message == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "']";
    }
}

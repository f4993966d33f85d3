// Stand-in for the Lightweight-Stream-API library (com.annimon:stream, not served by the registry): a lazy stream over an iterable, backed by java.util.stream.
package com.annimon.stream;

import java.util.List;
import java.util.Objects;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public final class Stream<T> {
    private final java.util.stream.Stream<T> inner;

    private Stream(java.util.stream.Stream<T> inner) {
        this.inner = inner;
    }

    public static <T> Stream<T> of(Iterable<? extends T> iterable) {
        return new Stream<>(StreamSupport.stream(iterable.spliterator(), false).map(t -> (T) t));
    }

    public <R> Stream<R> map(Function<? super T, ? extends R> mapper) {
        return new Stream<>(inner.map(mapper));
    }

    public Stream<T> withoutNulls() {
        return new Stream<>(inner.filter(Objects::nonNull));
    }

    public void forEach(Consumer<? super T> action) {
        inner.forEach(action);
    }

    public List<T> toList() {
        return inner.collect(Collectors.toList());
    }

    public <R> R[] toArray(IntFunction<R[]> generator) {
        return inner.toArray(generator);
    }

    /** Folds left to right from identity; an empty stream gives identity. */
    public <R> R reduce(R identity, java.util.function.BiFunction<? super R, ? super T, ? extends R> accumulator) {
        R result = identity;
        for (T t : (Iterable<T>) inner::iterator) {
            result = accumulator.apply(result, t);
        }
        return result;
    }
}

/*
 * Each method walks the collection once in iteration order and returns a new list or value,
 * leaving the input unchanged. filter takes a Predicate, map a Mapper and reduce a Reducer.
 */
package io.aida.plato.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filter, map and reduce over collections, each keeping the collection's order.
 */
public class CollectionFilter {

    public static <T> List<T> filter(Collection<T> items, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) result.add(item);
        }
        return result;
    }

    public static <T, R> List<R> map(Collection<T> items, Mapper<T, R> mapper) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(mapper.map(item));
        }
        return result;
    }

    public static <T, R> R reduce(Collection<T> items, Reducer<T, R> reducer, R initial) {
        // An empty collection gives back initial unchanged. Summing [1,2,3] from 0 goes 0+1=1,
        // then 1+2=3, then 3+3=6.
        R result = initial;
        for (T item : items) {
            result = reducer.reduce(result, item);
        }
        return result;
    }
}

/*
 * Null-tolerant checks for strings, arrays, collections and maps, plus small function interfaces
 * whose predicate classes adapt a primitive boolean test into a boxed Boolean apply result. Every
 * check treats null the same as empty, so callers need no separate null guard before asking for
 * emptiness or size.
 */
package com.duowan.makefriends.framework.util;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

/**
 * 公共判断工具
 */
public class FP {
    public interface UnaryFunc<R, T> {
        R apply(T input);
    }

    /**
     * Subclasses implement only test, and apply boxes its result, so a predicate can be passed
     * wherever a UnaryFunc returning Boolean is expected.
     */
    public static abstract class UnaryPredicate<T> implements UnaryFunc<Boolean, T> {
        public abstract boolean test(T input);

        @Override
        public Boolean apply(T input) {
            return test(input);
        }
    }

    public interface BinaryFunc<R, T1, T2> {
        R apply(T1 t1, T2 t2);
    }

    public static abstract class BinaryPredicate<T> implements BinaryFunc<Boolean, T, T> {
        public abstract boolean test(T t1, T t2);

        @Override
        public Boolean apply(T t1, T t2) {
            return test(t1, t2);
        }
    }

    public static boolean isEmptyMap(Map<?,?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> int arrayLength(T[] list) {
        return (list == null ? 0 : list.length);
    }

    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length()==0;
    }
    public static boolean isNotEmptyText(CharSequence text) {
        return !isEmptyText(text);
    }

    public static <T> boolean isEmptyArray(T[] arr) {
        return arr == null || arr.length==0;
    }

    public static boolean isEmptyInts(int[] arr){
        return arr == null || arr.length == 0;
    }

    public static boolean isEmptyCollection(@Nullable Collection<?> lst) {
        return lst == null || lst.isEmpty();
    }

    /** null-safe equality comparison */
    public static boolean equalsSafe(final @Nullable Object data1, final @Nullable Object data2) {
        // Two nulls count as equal, and a null first argument against a non-null second is
        // unequal; otherwise the first argument's equals decides, e.g. equalsSafe("a", null) is
        // false.
        if (data1 == null && data2 == null) return true;
        if (data1 == null) return false;

        return data1.equals(data2);
    }

    public static int size(@Nullable Collection<?> lst) {
        return lst == null ? 0 : lst.size();
    }

    public static String nullToEmpty(@Nullable String text) {
        return text == null ? "" : text;
    }

    /**
     * The varargs parameter lets callers leave it out entirely, in which case null input yields a
     * zero-length array instead of null.
     */
    public static <E> E[] nullToEmptyArray(@Nullable E[] text, E... empty) {
        return text == null ? empty : text;
    }

    public static class GenericHolder<A, B, C> {
    }

    public static class EmptyHolder {
    }
}

package com.milavan.wireless.im.support;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers. filter keeps the elements the predicate accepts and returns a new, mutable list.
 */
public class Queryable {

    public static <T> void each(List<T> list, Action<T> action) {
        if (list == null) {
            return;
        }
        for (T t : list) {
            action.done(t);
        }
    }

    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T t : list) {
            if (predicate.is(t)) {
                result.add(t);
            }
        }
        return result;
    }

    public static <A, B> List<B> map(List<A> list, Func<A, B> func) {
        List<B> result = new ArrayList<>();
        if (list != null) {
            for (A a : list) {
                result.add(func.map(a));
            }
        }
        return result;
    }

    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }
}

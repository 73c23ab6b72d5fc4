/*
 * Runs a callback with a value only when that value is not null, and silently skips null.
 */
package com.milavan.wireless.im.util;

import com.milavan.wireless.im.support.Action;

public class DaoUtil {

    public static <T> void checkNotNull(T object, Action<T> action) {
        if (object != null) {
            action.done(object);
        }
    }
}

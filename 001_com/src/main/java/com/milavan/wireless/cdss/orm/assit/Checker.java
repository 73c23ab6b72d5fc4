package com.milavan.wireless.cdss.orm.assit;

import java.util.Collection;

public class Checker {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}

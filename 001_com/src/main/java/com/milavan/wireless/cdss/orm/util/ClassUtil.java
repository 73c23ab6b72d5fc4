package com.milavan.wireless.cdss.orm.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ClassUtil {

    public static <T> T newInstance(Class<T> claxx) throws IllegalAccessException, InstantiationException {
        try {
            Constructor<T> c = claxx.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
            throw new InstantiationException(claxx.getName() + ": " + e);
        }
    }

    /**
     * An empty collection of the field's declared type (a list for List, Collection or an array
     * field, a set for Set).
     */
    public static Object newCollectionForField(Field field) throws IllegalAccessException, InstantiationException {
        Class<?> type = field.getType();
        if (type.isArray()) {
            return new ArrayList<>();
        }
        if (!type.isInterface() && !java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
            return newInstance(type);
        }
        if (Set.class.isAssignableFrom(type)) {
            return new HashSet<>();
        }
        if (type == LinkedList.class) {
            return new LinkedList<>();
        }
        if (List.class.isAssignableFrom(type) || type == Collection.class) {
            return new ArrayList<>();
        }
        throw new InstantiationException("Cannot make a collection for " + type.getName());
    }

    public static boolean isCollection(Class<?> claxx) {
        return Collection.class.isAssignableFrom(claxx);
    }

    public static boolean isArray(Class<?> claxx) {
        return claxx.isArray();
    }
}

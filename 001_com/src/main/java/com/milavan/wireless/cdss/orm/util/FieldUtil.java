package com.milavan.wireless.cdss.orm.util;

import com.milavan.wireless.cdss.orm.model.Property;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class FieldUtil {

    public static Object get(Field field, Object entity) throws IllegalAccessException {
        field.setAccessible(true);
        return field.get(entity);
    }

    /**
     * Sets the field, converting numbers and text to the field's type (a stored id may come back
     * as Long for an Integer field, a uuid may arrive as a number).
     */
    public static void set(Field field, Object entity, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(entity, convert(field.getType(), value));
    }

    static Object convert(Class<?> type, Object value) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type.isArray() && value instanceof Object[]) {
            Object[] src = (Object[]) value;
            Object arr = java.lang.reflect.Array.newInstance(type.getComponentType(), src.length);
            System.arraycopy(src, 0, arr, 0, src.length);
            return arr;
        }
        String s = String.valueOf(value);
        if (type == Long.class || type == long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(s);
        }
        if (type == Integer.class || type == int.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(s);
        }
        if (type == Double.class || type == double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(s);
        }
        if (type == Float.class || type == float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(s);
        }
        if (type == Short.class || type == short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(s);
        }
        if (type == Boolean.class || type == boolean.class) {
            return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(s);
        }
        return value;
    }

    public static Object getUUIDKeyObject(Property uuidProperty, Object entity) throws IllegalAccessException {
        return get(uuidProperty.field, entity);
    }

    public static Object getAssignedKeyObject(Property key, Object entity) throws IllegalAccessException {
        return get(key.field, entity);
    }

    public static Class getGenericType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class) args[0];
            }
        }
        return null;
    }

    public static Class getComponentType(Field field) {
        return field.getType().getComponentType();
    }
}

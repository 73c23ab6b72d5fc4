/*
 * Fills the fields of any object that carry the ViewID annotation with views found under a given
 * root view, using reflection. It gathers the object's public fields, inherited ones included, and
 * the fields its own class declares.
 */
package com.milavan.umbra.adapter.helper;

import android.support.v4.util.ArrayMap;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

public class ViewDecoder {

    private static final ArrayMap<String, HashSet<Field>> fields = new ArrayMap<>();

    public static void invoke(Object object, View view) {
        Class clz = object.getClass();
        HashSet<Field> clzFields = fields.get(clz.getName());
        if (clzFields == null) clzFields = new HashSet<>();
        // The HashSet merges fields returned by both getFields and getDeclaredFields, such as a
        // public field declared on the class itself, so each one is set once.
        if (clzFields.size() == 0) {
            clzFields.addAll(Arrays.asList(clz.getFields()));
            clzFields.addAll(Arrays.asList(clz.getDeclaredFields()));
        }
        for (Field field : clzFields) {
            ViewID viewID = field.getAnnotation(ViewID.class);
            if (viewID == null) continue;

            field.setAccessible(true);
            try {
                View v;
                // A positive PID means ID is looked up inside that parent view; zero or below
                // searches the whole root. If the parent is missing, a NullPointerException is
                // thrown, which the catch below prints, and the field keeps its old value.
                if (viewID.PID() > 0) {
                    v = view.findViewById(viewID.PID()).findViewById(viewID.ID());
                } else {
                    v = view.findViewById(viewID.ID());
                }
                field.set(object, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

package com.milavan.umbra.adapter.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that {@link ViewDecoder#invoke} fills with the view of id {@code ID}, looked up inside the view of
 * id {@code PID} when that is positive.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewID {
    int ID();

    int PID() default 0;
}

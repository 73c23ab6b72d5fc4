/* Stand-in for the Weex SDK (native JS engine, not available here): marks a module or component method the page may call. */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    String NOT_SET = "_";

    boolean uiThread() default true;

    String alias() default NOT_SET;
}

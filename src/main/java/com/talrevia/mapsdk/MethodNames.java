/*
 * A method annotation holding an array of strings, readable through reflection at runtime and
 * listed in generated Javadoc.
 */
package com.talrevia.mapsdk;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodNames {
    String[] value();
}

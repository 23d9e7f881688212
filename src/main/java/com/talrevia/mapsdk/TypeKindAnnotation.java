/*
 * Declares a documented, runtime-retained annotation for type uses and type parameters,
 * meta-annotated with @Scope on exception parameters, @Wrapper naming WrappedQualifier, @Marker,
 * @Format with a string literal, and @TypeKinds listing the package kind plus eight primitive
 * kinds.
 */
package com.talrevia.mapsdk;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Scope(UseLocation.EXCEPTION_PARAMETER)
@Wrapper(WrappedQualifier.class)
@Marker
@TypeKinds(typeKinds = {TypeCategory.PACKAGE, TypeCategory.INT, TypeCategory.BOOLEAN, TypeCategory.CHAR, TypeCategory.DOUBLE, TypeCategory.FLOAT, TypeCategory.LONG, TypeCategory.SHORT, TypeCategory.BYTE})
@Format(LiteralType.STRING)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeKindAnnotation {}

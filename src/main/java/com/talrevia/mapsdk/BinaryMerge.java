/*
 * Raw binary operator that merges two ValueSet.Builder values by calling merge on the first with
 * the second as its argument.
 */
package com.talrevia.mapsdk;

import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Function;

public final class BinaryMerge implements BinaryOperator {
    @Override
    public final Object apply(Object obj, Object obj1) {
        // Both arguments are cast unchecked, so anything other than a ValueSet.Builder fails with
        // ClassCastException.
        return ((ValueSet.Builder)obj).merge((ValueSet.Builder)obj1);
    }

    public BiFunction andThen(Function function) {
        return BinaryOperator.super.andThen(function);
    }
}

/*
 * Adapts a ValueMapper to a raw Function. apply casts its argument to MapInput, throwing
 * ClassCastException for anything else, and passes it with target to ValueMapper.mapValue. andThen
 * and compose use the interface defaults.
 */
package com.talrevia.mapsdk;

import java.util.function.Function;

public final class MappedFunctionB implements Function {
    public MappedFunctionB(ValueMapper target) {
        this.target = target;
    }

    public final ValueMapper target;

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object p0) {
        return ValueMapper.mapValue(this.target, (MapInput) p0);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}

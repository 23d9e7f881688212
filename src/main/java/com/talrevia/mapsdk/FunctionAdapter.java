/*
 * Raw Function that casts each input to MapInput and passes it, with the stored target, to
 * ValueMapper.applyMapping. andThen and compose use the interface defaults.
 */
package com.talrevia.mapsdk;

import java.util.function.Function;

public final class FunctionAdapter implements Function {
    public final ValueMapper target;

    public FunctionAdapter(ValueMapper valuemapper) {
        target = valuemapper;
    }

    @Override
    public final Object apply(Object obj) {
        // An input that is not a MapInput fails with ClassCastException before any mapping runs.
        return ValueMapper.applyMapping(target, (MapInput)obj);
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}

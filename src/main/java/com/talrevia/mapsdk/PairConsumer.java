/*
 * Raw BiConsumer that casts its first argument to CountAccumulator and passes it, with the stored
 * key function and size function and the second argument, to CountingSupport.accumulate.
 */
package com.talrevia.mapsdk;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public final class PairConsumer implements BiConsumer {
    public final Function keyFunction;
    public final ToIntFunction sizeFunction;

    public PairConsumer(Function function, ToIntFunction tointfunction) {
        keyFunction = function;
        sizeFunction = tointfunction;
    }

    @Override
    public final void accept(Object obj, Object obj1) {
        // The second argument is passed on as is, without a cast.
        CountingSupport.accumulate(keyFunction, sizeFunction, (CountAccumulator)obj, obj1);
    }

    public BiConsumer andThen(BiConsumer biconsumer) {
        return BiConsumer.super.andThen(biconsumer);
    }
}

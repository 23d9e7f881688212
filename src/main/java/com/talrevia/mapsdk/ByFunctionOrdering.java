/*
 * Orders values of type F by mapping each one through a function and comparing the results with a
 * second ordering. Equality, hash code and string form are all built from that pair of
 * collaborators.
 */
package com.talrevia.mapsdk;

import java.io.Serializable;

@LazyInit
@GwtCompatible(serializable = true)
final class ByFunctionOrdering<F, T> extends Ordering<F> implements Serializable {

    final MappingFunction<F, ? extends T> function;
    final Ordering<T> ordering;

    ByFunctionOrdering(
            MappingFunction<F, ? extends T> function,
            Ordering<T> ordering) {
        // Both collaborators are checked for null here, so compare, equals and hashCode never test
        // them.
        this.function = Preconditions.checkNotNull(function);
        this.ordering = Preconditions.checkNotNull(ordering);
    }

    @Override
    public int compare(@ParametricNullness F left, @ParametricNullness F right) {
        // Each side is mapped once per comparison. For example, with a length function and an
        // ordering that puts smaller integers first, "ab" against "xyz" compares 2 with 3 and
        // gives a negative result.
        return ordering.compare(function.apply(left), function.apply(right));
    }

    @Override
    public boolean equals(@CheckForNull Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ByFunctionOrdering) {
            ByFunctionOrdering<?, ?> that = (ByFunctionOrdering<?, ?>) object;
            // Equal only when both the function and the ordering are equal by their own equals.
            return this.function.equals(that.function) && this.ordering.equals(that.ordering);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ObjectHashing.hashCode(function, ordering);
    }

    @Override
    public String toString() {
        return ordering + ".onResultOf(" + function + ")";
    }

    private static final long serialVersionUID = 0;
}

/*
 * Contract for working with class descriptors. Implementations attach a member, read a name, value
 * and label from a descriptor, merge several members into one, and copy a member. T is the type of
 * value read.
 */
package com.talrevia.mapsdk;

import java.util.Collection;

public abstract interface TypeConverter<T> {
    public abstract void attach(@NotNull TypeDescriptor member, @NotNull ClassDescriptor descriptor);
    @Nullable public abstract String getName(@NotNull ClassDescriptor descriptor);
    @Nullable public abstract T getValue(@NotNull ClassDescriptor descriptor);
    /**
     * merge must return a non-null result, while the getters and copy may return null.
     */
    @NotNull public abstract TypeDescriptor merge(@NotNull Collection<TypeDescriptor> members);
    @Nullable public abstract String getLabel(@NotNull ClassDescriptor descriptor);
    @Nullable public abstract TypeDescriptor copy(@NotNull TypeDescriptor member);
}

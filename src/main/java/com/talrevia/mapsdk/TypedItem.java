/*
 * Geometry holder that also exposes a non-null type descriptor and narrows getGeometry to
 * non-null.
 */
package com.talrevia.mapsdk;

public interface TypedItem extends GeometryHolder {
    @NotNull
    TypeDescriptor getType();

    @Override
    @NotNull
    Geometry getGeometry();
}

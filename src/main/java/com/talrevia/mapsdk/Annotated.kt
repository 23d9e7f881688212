package com.talrevia.mapsdk

import java.lang.annotation.Annotation

/**
 * Implemented by sort of elements which can be annotated.
 */
interface Annotated {
    /**
     * All annotations applied to this element.
     */
    val annotations: List<Annotation>
}

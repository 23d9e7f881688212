package com.talrevia.mapsdk

/** Base of the holders of a component's default values (e.g. [CheckboxDefaults]). */
open class ComponentDefaults

/*
 * Private Type subinterface that redeclares getTypeName as abstract, so every implementer must
 * supply it.
 */
package com.talrevia.mapsdk

import java.lang.reflect.Type

private interface NamedType: Type {
    override fun getTypeName(): String
}

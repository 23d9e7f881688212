/*
 * Computes the supertype list for a function class's type constructor, choosing a descriptor
 * according to the class's function type kind.
 */
package com.talrevia.mapsdk

class FunctionTypeConstructor(
    storageManager: StorageManager,
    containingClass: FunctionClassDescriptor,
) : AbstractClassTypeConstructor(storageManager, containingClass) {
    override fun computeSupertypes(): List<FunctionDescriptor> {
        val functionTypeKind: FunctionTypeKind =
            containingClassifier
                .let { it as FunctionClassDescriptor }
                .functionTypeKind
        // Function and KFunction kinds each yield one descriptor from FunctionDescriptorFactory,
        // differing only in the boolean flag (false versus true). Any other kind yields no
        // supertypes.
        return when {
            functionTypeKind == FunctionTypeKind.Function.instance ->
                listOf(FunctionDescriptorFactory.create(containingClassifier as FunctionClassDescriptor, false))
            functionTypeKind == FunctionTypeKind.KFunction.instance ->
                listOf(FunctionDescriptorFactory.create(containingClassifier as FunctionClassDescriptor, true))
            else ->
                emptyList()
        }
    }
}

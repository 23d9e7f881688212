/*
 * Builds callable objects for one container from descriptors. A function descriptor becomes a
 * CallableImpl. A property descriptor becomes one of six classes, picked by the boolean
 * descriptor.M() and by how many of J() and O() return non-null (0 to 2).
 */
package com.talrevia.mapsdk

internal open class PropertyCallableVisitor(private val container: ClassContainer) :
    DescriptorVisitor<CallableBase<*>, Unit>() {

    override fun visitFunctionDescriptor(descriptor: FunctionDescriptor, data: Unit): CallableBase<*> {
        return CallableImpl(container, descriptor)
    }

    override fun visitPropertyDescriptor(descriptor: PropertyDescriptor, data: Unit): CallableBase<*> {
        // E.g. J() non-null and O() null gives 1, so with M() true the result is mb0 and with M()
        // false it is yb0.
        val arity = (if (descriptor.J() != null) 1 else 0) + (if (descriptor.O() != null) 1 else 0)

        if (descriptor.M()) {
            return when (arity) {
                0 -> kb0(container, descriptor)
                1 -> mb0(container, descriptor)
                2 -> ob0(container, descriptor)
                else -> throw UnsupportedPropertyException("Unsupported property: $descriptor")
            }
        } else {
            return when (arity) {
                0 -> wb0(container, descriptor)
                1 -> yb0(container, descriptor)
                2 -> Ab0(container, descriptor)
                else -> throw UnsupportedPropertyException("Unsupported property: $descriptor")
            }
        }
    }
}

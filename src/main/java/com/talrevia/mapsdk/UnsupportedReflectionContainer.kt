/*
 * A ClassContainer whose class, member, constructor, function and property lookups throw
 * UnsupportedPropertyException, while getParameter returns null instead of throwing.
 */
package com.talrevia.mapsdk

internal object UnsupportedReflectionContainer : ClassContainer() {
    override val jClass: Class<*>
        get() = throwUnsupported()

    override val members: Collection<ReflectCallable<*>>
        get() = throwUnsupported()

    override val constructors: Collection<ConstructorDescriptor>
        get() = throwUnsupported()

    override fun getFunctions(name: Name): Collection<FunctionDescriptor> {
        return throwUnsupported()
    }

    override fun getProperties(name: Name): Collection<PropertyDescriptor> {
        return throwUnsupported()
    }

    override fun getParameter(index: Int): PropertyDescriptor? {
        return null
    }

    /**
     * The Nothing return type lets each getter and lookup use this call as its result without a
     * cast or dummy value.
     */
    private fun throwUnsupported(): Nothing {
        throw UnsupportedPropertyException("Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection")
    }
}

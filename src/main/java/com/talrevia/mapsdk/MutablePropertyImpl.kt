/*
 * Implements a mutable property on top of PropertyImpl by adding one lazily created Setter bound
 * to this instance; writes through set go to that setter's call, and the setter's invoke forwards
 * back to set.
 */
package com.talrevia.mapsdk

class MutablePropertyImpl<T, V> : PropertyImpl<T, V>, MutableProperty<T, V> {
    /**
     * PUBLICATION mode lets concurrent first reads each build a Setter, but only one is kept and
     * then returned.
     */
    private val lazySetter = lazy(LazyThreadSafetyMode.PUBLICATION) { Setter(this) }

    override val setter: Setter<T, V>
        get() = lazySetter.value

    class Setter<T, V>(override val property: MutablePropertyImpl<T, V>)
        : PropertyImplBase.PropertyAccessorImpl<V>(), MutableProperty.Setter<T, V> {
        override fun invoke(receiver: T, value: V) {
            property.set(receiver, value)
        }
    }

    override fun set(receiver: T, value: V) {
        setter.call(receiver, value)
    }

    /**
     * Both constructors only forward their arguments to the matching PropertyImpl constructor.
     */
    constructor(container: ClassContainer, name: String, signature: String, boundReceiver: Any?) : super(
        container,
        name,
        signature,
        boundReceiver
    )

    constructor(container: ClassContainer, descriptor: PropertyDescriptor) : super(container, descriptor)


}

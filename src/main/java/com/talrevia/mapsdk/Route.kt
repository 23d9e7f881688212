/*
 * Immutable value describing one way to reach a server: the address, the proxy and the resolved
 * socket address. Equality and hashing cover all three fields, so two routes built from equal
 * parts are interchangeable as map keys, while toString shows only the socket address.
 */
package com.talrevia.mapsdk

import java.net.InetSocketAddress
import java.net.Proxy

/** Address, proxy and socket address used together to reach a server. */
class Route {
    /**
     * DeprecationLevel.ERROR makes Kotlin calls fail to compile and the hyphenated JvmName cannot
     * be written in Java source, so callers must use the address property instead.
     */
    @JvmName("-deprecated_address")
    @Deprecated(
        message = "moved to val", replaceWith = ReplaceWith(
            expression = "address"
        ), level = DeprecationLevel.ERROR
    )
    fun address(): F5 = address

    @JvmName("-deprecated_proxy")
    @Deprecated(
        message = "moved to val", replaceWith = ReplaceWith(expression = "proxy"),
        level = DeprecationLevel.ERROR
    )
    fun proxy(): Proxy = proxy

    @JvmName("-deprecated_socketAddress")
    @Deprecated(
        message = "moved to val", replaceWith = ReplaceWith(
            expression = "socketAddress"
        ), level = DeprecationLevel.ERROR
    )
    fun socketAddress(): InetSocketAddress = socketAddress

    /**
     * Keeps the Java getter named address() rather than getAddress().
     */
    @get:JvmName("address")
    val address: F5

    @get:JvmName("proxy")
    val proxy: Proxy

    @get:JvmName("socketAddress")
    val socketAddress: InetSocketAddress

    constructor(address: F5, proxy: Proxy, socketAddress: InetSocketAddress) {
        this.address = address
        this.proxy = proxy
        this.socketAddress = socketAddress
    }

    fun usesHttpProxy(): Boolean {
        // Needs both a non-null v() on the address and an HTTP-type proxy; a direct or SOCKS proxy
        // gives false.
        return address.v() != null && proxy.type() == Proxy.Type.HTTP
    }

    override fun equals(other: Any?): Boolean {
        return other is Route
                && other.address == address && other.proxy == proxy && other.socketAddress == socketAddress
    }

    override fun hashCode(): Int {
        // Starts at 17 and folds in each field with multiplier 31, over the same three fields that
        // equals compares.
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        return "Route{" + socketAddress + "}"
    }
}

/*
 * Defines a file-private lambda that accepts a Boolean and ignores it.
 */
package com.pritabex.dartnbiot.presentation.live

private val NoOpBooleanHandlerB: (Boolean) -> Unit = { }

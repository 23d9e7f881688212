/*
 * Defines a file-private no-argument lambda that does nothing when invoked.
 */
package com.pritabex.dartnbiot.presentation.live

private val NoOpActionB: () -> Unit = { }

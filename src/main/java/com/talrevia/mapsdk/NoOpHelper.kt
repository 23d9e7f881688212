/*
 * Exposes an empty noOp function, callable from Java as NoOpHelper.noOp().
 */
@file:JvmName("NoOpHelper")

package com.talrevia.mapsdk

fun noOp() {

}

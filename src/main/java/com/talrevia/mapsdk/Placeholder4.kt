/*
 * Declares a class whose private constructor stops outside code creating instances.
 */
package com.talrevia.mapsdk

public class Placeholder private constructor() : UCollectionsKt()

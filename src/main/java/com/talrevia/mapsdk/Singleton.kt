/*
 * Declares a member-less object whose one instance is shared by every reference.
 */
package com.talrevia.mapsdk

object Singleton

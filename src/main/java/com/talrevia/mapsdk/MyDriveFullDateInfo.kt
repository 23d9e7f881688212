/*
 * Holds a month and a date as strings, with data-class equality, hashing and copy.
 */
package com.talrevia.mapsdk

data class MyDriveFullDateInfo(val month: String, val date: String)

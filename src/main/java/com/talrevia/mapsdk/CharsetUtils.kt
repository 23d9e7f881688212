/*
 * Looks up a Charset by name through the standard Charset.forName.
 */
package com.talrevia.mapsdk

import java.nio.charset.Charset

private fun charset(charsetName: String): Charset = Charset.forName(charsetName)

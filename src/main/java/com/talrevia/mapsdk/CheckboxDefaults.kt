/*
 * Inherits ComponentDefaults for checkboxes; the private constructor lets no outside code create
 * instances.
 */
package com.talrevia.mapsdk

class CheckboxDefaults private constructor() : ComponentDefaults()

package com.talrevia.mapsdk

/**
 * An error that is thrown to mark code that has not been implemented yet.
 *
 * @param message an optional message to describe in more detail which functionality is still missing.
 */
public class NotImplementedError(message: String = "An operation is not implemented.") : Error(message)

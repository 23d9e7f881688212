/*
 * Enumerates three visit outcomes for callers: continue, skip subtree, terminate.
 */
package com.talrevia.mapsdk

enum class VisitResult { CONTINUE, SKIP_SUBTREE, TERMINATE }

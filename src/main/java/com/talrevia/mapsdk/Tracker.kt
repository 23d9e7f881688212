package com.talrevia.mapsdk

/**
 * The view models' tracker; [BaseViewModel2] holds one per view model. No view model calls a
 * member of it yet.
 */
class Tracker

package com.talrevia.mapsdk

/**
 * The view models' settings holder; [BaseViewModel2] holds one per view model. No view model reads
 * a member of it yet.
 */
class Settings

package com.talrevia.mapsdk

/**
 * The view models' source of resources; [BaseViewModel2] holds one per view model. No view model
 * reads a member of it yet.
 */
class ResourceProvider

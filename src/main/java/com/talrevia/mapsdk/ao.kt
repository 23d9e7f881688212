package com.talrevia.mapsdk

/** The cluster icon maker under the name MyDriveActivity uses. */
internal typealias ao = ClusterIconGenerator

package com.talrevia.mapsdk

/**
 * The shock history the main screen shows: one page of snapshots, newest as the server sends them.
 */
data class HistoryPage(
    val items: List<ShockSnapshotInfo>,
)

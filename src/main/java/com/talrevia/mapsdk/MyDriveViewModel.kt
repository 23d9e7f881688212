package com.talrevia.mapsdk

/** The drive-history view model under the name MyDriveScreen takes it by. */
typealias MyDriveViewModel = DriveHistoryViewModel

/** The confirm callback of a message popup under the name MyDriveScreen runs it by. */
val PopupState.SimpleMessage.onConfirm: (() -> Unit)? get() = onClickConfirm

package com.pritabex.dartnbiot.presentation.blackboxmanage

import com.talrevia.mapsdk.PopupState

// The names blackbox management (BlackboxManageActivity) reads its popup states' fields by.
fun PopupState.RecommenderCode.g() = isIdentityVerified
fun PopupState.RecommenderCode.f() = terms
fun PopupState.ConfirmFmsMove.f() = dongle
fun PopupState.ConfirmFmsMove.g() = email
fun PopupState.FmsMoveAgree.f() = dongle
fun PopupState.FmsMoveAgree.g() = email
fun PopupState.RequestFirmwareUpdate.e() = dongle
fun PopupState.BlackboxRename.e() = dongle
fun PopupState.BlackboxRemove.e() = dongle

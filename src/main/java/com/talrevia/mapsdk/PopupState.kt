/*
 * Defines the closed set of popups that can be requested. Each variant is either a data object for
 * a popup with no payload, or an immutable data class carrying the values that popup shows and any
 * optional callbacks. Because the interface is sealed, a `when` over PopupState can be exhaustive,
 * and adding a variant makes such `when` expressions report the missing branch at compile time.
 * PopupHolder groups the variants that carry a shared PopupInfo.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import com.talrevia.mapsdk.TermsInfo.Terms

sealed interface PopupState: UiEvent {
    /**
     * In this file only WebView and ServiceExtension implement PopupHolder, so an `is PopupHolder`
     * check lets a caller read popupInfo without naming either variant.
     */
    sealed interface PopupHolder : PopupState {
        val popupInfo: PopupInfo
    }

    @Immutable
    data class AutoInsurance(
        val autoInsurance: AutoInsuranceInfo?,
    ) : PopupState

    /**
     * selectedIndex defaults to 0, the first entry of itemList.
     */
    @Immutable
    data class WheelBottomSheet(
        val title: String,
        val btnText: String,
        val itemList: List<WheelItem>,
        val selectedIndex: Int = 0
    ) : PopupState

    /**
     * When no range is given, the picker gets HistoryRange.UNLIMITED.
     */
    @Immutable
    data class DatePicker(
        val selectableDateRange: HistoryRange = HistoryRange.UNLIMITED
    ) : PopupState

    @Immutable
    data class Notice(
        val message: String
    ) : PopupState

    @Immutable
    data object BlackboxOff : PopupState

    @Immutable
    data object HighTemperature : PopupState

    @Immutable
    data object LaterOffer : PopupState

    @Immutable
    data class Event(
        val eventInfo: EventPopupInfo
    ): PopupState

    /**
     * The aliases below are getters declared in the class body, so they hold no state of their
     * own, and equals, hashCode and copy consider only message, seq and driveStatus.
     */
    @Immutable
    data class ConfirmRemotePlay(
        val message: String,
        val seq: String,
        val driveStatus: DriveStatus
    ): PopupState {
        // The names the shock history detail screen (ShockHistoryDetailScreen) reads these by.
        val cameraChannel get() = seq
        val carStatus get() = driveStatus
    }

    @Immutable
    data class WalletTermsAgree(
        val termsAd: Terms
    ): PopupState

    /**
     * Lambdas compare by reference in data class equality, so two SimpleConfirmMessage values with
     * the same text but separately created callbacks are not equal. With the default null, both
     * compare equal.
     */
    @Immutable
    data class SimpleConfirmMessage(
        val text: String,
        val onClickPositive: (() -> Unit)? = null
    ): PopupState

    @Immutable
    data class SimpleMessage(
        val text: String,
        val onClickConfirm: (() -> Unit)? = null
    ): PopupState {
        // The name the shock history detail screen (ShockHistoryDetailScreen) reads the text by.
        val message get() = text
    }

    @Immutable
    data class RequestFirmwareUpdate(
        val dongle: DongleInfoData
    ): PopupState

    /**
     * f and g return the constructor values unchanged. As body functions, they take no part in
     * equals or copy.
     */
    @Immutable
    data class ResetConsumable(
        val newCarPartInfo: CarPartInfo,
        val selectedSubTerms: Map<String, Boolean>
    ): PopupState {
        // The names the car registration activity (CarRegActivity) reads these members by.
        fun f() = newCarPartInfo
        fun g() = selectedSubTerms
    }

    @Immutable
    data class SosDelete(
        val info: SosInfo
    ): PopupState

    @Immutable
    data class SosEditName(
        val info: SosInfo
    ): PopupState

    @Immutable
    data class SosEditCtn(
        val info: SosInfo
    ): PopupState

    @Immutable
    data class RevokeFms(
        val onCompleteRevoke: (() -> Unit)? = null
    ): PopupState

    @Immutable
    data class BlackboxRename(
        val dongle: DongleInfoData
    ): PopupState

    @Immutable
    data class BlackboxRemove(
        val dongle: DongleInfoData
    ): PopupState

    @Immutable
    data class ConfirmFmsMove(
        val dongle: DongleInfoData,
        val email: String
    ): PopupState

    @Immutable
    data class FmsMoveAgree(
        val dongle: DongleInfoData,
        val email: String
    ): PopupState

    /**
     * size forwards remainCount on each read, so a copy with a new remainCount also changes size.
     */
    @Immutable
    data class ConfirmUploadVideo(
        val remainCount: Int
    ): PopupState {
        // The name the shock history detail screen (ShockHistoryDetailScreen) reads the count by.
        val size get() = remainCount
    }

    @Immutable
    data object ConsumableHelp: PopupState

    @Immutable
    data object NeedFirmwareUpdate: PopupState

    @Immutable
    data object FirmwareFail: PopupState

    @Immutable
    data object NeedDownloadForShare: PopupState

    @Immutable
    data object ShowWidgetDialog: PopupState

    @Immutable
    data object ShareRouteAgree: PopupState

    /**
     * terms may be omitted and is then null.
     */
    @Immutable
    data class RecommenderCode(
        val isIdentityVerified: Boolean,
        val terms: Terms? = null
    ): PopupState

    @Immutable
    data object EditSenderNumber: PopupState

    @Immutable
    data object AppReviewStep1: PopupState

    @Immutable
    data object AppReviewStep2: PopupState

    @Immutable
    data class ChauffeurApprove(
        val terms: Terms? = null
    ): PopupState

    @Immutable
    data object ConfirmAppReviewBack: PopupState

    @Immutable
    data class NeedNotificationPermission(
        val isDenied: Boolean
    ): PopupState

    @Immutable
    data object UpdateMinor: PopupState

    @Immutable
    data object UpdateMajor: PopupState

    @Immutable
    data class FirmwareUpdate(
        val dongleVersion: String,
        val blackboxVersion: String,
        @StringRes val messageRes: Int,
        @StringRes val messageSubRes: Int? = null,
        val updateKeyDongleModel: String? = null,
        val updateKeyBlackboxModel: String? = null,
        val hasOption: Boolean,
        val onDismiss: (() -> Unit)? = null
    ): PopupState

    @Immutable
    data class FmsAgree(
        val terms: TermsInfo.Terms,
        val fmsTerms: SubTermsInfo
    ): PopupState

    @Immutable
    data object FmsNeedFirmwareUpgrade: PopupState

    @Immutable
    data class OfferWallTermsAgree(
        val terms: TermsInfo.Terms,
        val subTerms: SubTermsInfo
    ): PopupState

    /**
     * WebView and ServiceExtension have the same shape, and both expose popupInfo through
     * PopupHolder.
     */
    @Immutable
    data class WebView(
        override val popupInfo: PopupInfo
    ): PopupHolder

    @Immutable
    data class ServiceExtension(
        override val popupInfo: PopupInfo
    ): PopupHolder

    @Immutable
    data object Emergency: PopupState

    @Immutable
    data object PushAgree: PopupState

    @Immutable
    data object ConfirmDelete: PopupState

    @Immutable
    data class ConfirmDeleteWithSubText(
        val subText: String
    ): PopupState

    @Immutable
    data object ConfirmLogout: PopupState

    @Immutable
    data object NetworkError: PopupState

    @Immutable
    data object CarInfoDelete: PopupState

    @Immutable
    data object CarInfoRegister: PopupState

    @Immutable
    data object LegalResponsibility: PopupState

    @Immutable
    data object ChangeCycle: PopupState

    @Immutable
    data object RegBlackboxAfter: PopupState

    /**
     * Both point values are held as text, so any arithmetic on them needs parsing first.
     */
    @Immutable
    data class RevokeInaviPoint(
        val currentPoint: String,
        val receivablePoint: String,
        val onCompleteRevoke: (() -> Unit)? = null
    ): PopupState

    @Immutable
    data object PossibleProChargeCode: PopupState

    @Immutable
    data object PossibleProStandardPlusChargeCode: PopupState

    @Immutable
    data object ConfirmCancelLiveImage: PopupState

    @Immutable
    data object FmsRevoke: PopupState

    @Immutable
    data object PermissionDenied: PopupState

    /**
     * As a data object, None has a single instance, so `state == PopupState.None` matches it, and
     * its toString is its own name.
     */
    @Immutable
    data object None: PopupState
}

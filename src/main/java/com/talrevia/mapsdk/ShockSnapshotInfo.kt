package com.talrevia.mapsdk

import com.talrevia.mapsdk.geometry.LatLng

data class ShockSnapshotInfo( override val logId : String,
                         override val address : String,
                         val lat: Double,
                         val lng: Double,
                         val time: String,        // 충격 발생 시각.
                         val imageType: String,   // 이미지 유형. 'M' : motion snapshot 이고, 'I' 는 object detected snapshot (충격) 이다.
                         val imageUrl1: String,   // URL of the campture image in forward-facing channel, if any. Otherwise an empty string.
                         val imageUrl2: String,   // URL of the capture image in backward-facing channel, if any. Otherwise, an empty string.
                         val thumbStateForward: String,  // 프론트 채널 썸네일 상태 정보.
                         val thumbStateBackward: String, // 리어 채널 썸네일 상태 정보.
                         val isReliable: Boolean, // 정확도 정보. true 이면, detection 결과가 정확하다.
                         val iconType: String,    // 아이콘 타입.
                         val objectDetectionResults: String, // 객체 인식 결과.

                            // 프론트 채널 스냅샷 파일을 다운로드할 수 있는 URL 정보.
                         val dataUrlForward: String,

                            // 리어 채널 스냅샷 파일을 다운로드할 수 있는 URL 정보.
                         val dataUrlBackward: String,

                            // 프론트 채널 스냅샷의 다운로드 여부
                         val stateForward: String,
                         val stateBackward: String, // 리어 채널 스냅샷의 다운로드 여부

                            // 프론트채널 남은 다운로드 횟수
                         val downloadCountForward: Int,

                            // 프론트채널 최대 다운로드 횟수
                         val maxDownloadCountForward: Int,

                            // 리어채널 남은 다운로드 횟수
                         val downloadCountBackward: Int,

                            // 리어채널 최대 다운로드 횟수
                         val maxDownloadCountBackward: Int,

                            // 잔여 업로드 카운트
                         val remainUploadCount: Int,

                            // 최대 업로드 카운트
                         val maxUploadCount: Int,

                            // 사전등록 SOS 촬영 횟수
                         val maxSosCount: Int,
                         val channelCount: Int,   // 블랙박스의 카메라 장착 갯수. 즉, 1채널 블랙박스이면 1, 2채널 블랙박스이면 2이다.
                         val isRemotePlayable: Boolean      // 실시간 중계 재생가능 여부.

) : HistoryItem {

    // 프론트 채널 이미지 url. 비어 있으면 다운로드 url 을 사용한다.
    override fun forwardUrl() = imageUrl1.ifBlank { dataUrlForward }

    // 리어 채널 이미지 url. 비어 있으면 다운로드 url 을 사용한다.
    override fun backwardUrl() = imageUrl2.ifBlank { dataUrlBackward }

    override fun isPlayable(): Boolean {
        // NONE short-circuits, so the HistoryItem check runs only for a recognised capture type.
        return snapshotType != CaptureType.NONE && super.isPlayable()
    }

    override fun latitude() = lat

    override fun longitude() = lng

    // Returns time unchanged, in whatever format the caller supplied.
    override val occurDt: String
        get() = time

    // 이벤트 이미지 의 파일이름
    val fileNameForward: String get() = dataUrlForward.split("/").lastOrNull() ?: ""

    // 이벤트 이미지의 파일이름 (2채널 단말의 경우만)
    val fileNameBackward: String get() = dataUrlBackward.split("/").lastOrNull() ?: ""


    val snapshotType: CaptureType
        get() {
            // A non-blank stateForward always gives IMAGE_VIDEO, whatever imageType or
            // channelCount hold; the image rules below apply only when stateForward is blank.
            if (stateForward.isBlank()) {
                return if (this.imageType == "I") {
                    // Object snapshots map only for one-channel units with a non-empty imageUrl1,
                    // so a two-channel "I" snapshot gives NONE.
                    if (this.channelCount == 1 && this.imageUrl1.isNotEmpty()) {
                        CaptureType.IMAGE_FRONT
                    } else CaptureType.NONE
                } else if (this.imageType == "M") {
                    // Motion snapshots depend only on channelCount: 1 gives front, 2 gives front
                    // and rear, and any other count, such as 0 or 3, gives NONE.
                    if (this.channelCount == 1) {
                        CaptureType.IMAGE_MOTION_FRONT
                    } else if (this.channelCount == 2) {
                        CaptureType.IMAGE_MOTION_FRONT_REAR
                    } else CaptureType.NONE
                } else CaptureType.NONE
            }
            return CaptureType.IMAGE_VIDEO
        }

    // Through forwardUrl(), this falls back to dataUrlForward when imageUrl1 is blank.
    override val imageUrl: String
        get() = forwardUrl()

    override val position: LatLng
        get() = super.position

    // The names the shock history detail screen (ShockHistoryDetailScreen, ConstrainedRowContent) reads by.
    val captureType get() = snapshotType
    val errorType get() = iconType
    val date get() = time
    val frontDriveStatus get() = stateForward
    val backDriveStatus get() = stateBackward
    val forwardState get() = stateForward
    val cameraCount get() = channelCount
    val isRemotePlayAvailable get() = isRemotePlayable
    val isImageAvailable get() = snapshotType != CaptureType.NONE
    val frontImageUri get() = forwardUrl()
    val frontVideoThumbnailUri get() = forwardUrl()
    val rearVideoThumbnailUri get() = backwardUrl()

    companion object {
        /**
         * The snapshot under the field names the detail screen's preview writes it by, in the
         * order of the constructor's fields.
         */
        operator fun invoke(
            mdn: String, address: String, lat: Double, lon: Double, date: String, dName: String,
            triggerType: String, speed: String, x: String, y: String, z: Boolean, errorType: String,
            volte: String, ml: String, uid: String, frontDriveStatus: String, backDriveStatus: String,
            frontCapturedSize: Int, frontSendSize: Int, backCapturedSize: Int, backSendSize: Int,
            expectedVideoSize: Int, relayServerId: Int, driveVerticalAngle: Int, cameraCount: Int,
            isMotion: Boolean,
        ) = ShockSnapshotInfo(
            logId = mdn, address = address, lat = lat, lng = lon, time = date, imageType = dName,
            imageUrl1 = triggerType, imageUrl2 = speed, thumbStateForward = x,
            thumbStateBackward = y, isReliable = z, iconType = errorType,
            objectDetectionResults = volte, dataUrlForward = ml, dataUrlBackward = uid,
            stateForward = frontDriveStatus, stateBackward = backDriveStatus,
            downloadCountForward = frontCapturedSize, maxDownloadCountForward = frontSendSize,
            downloadCountBackward = backCapturedSize, maxDownloadCountBackward = backSendSize,
            remainUploadCount = expectedVideoSize, maxUploadCount = relayServerId,
            maxSosCount = driveVerticalAngle, channelCount = cameraCount, isRemotePlayable = isMotion
        )
    }
}

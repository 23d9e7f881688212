package com.talrevia.mapsdk

/**
 * 앱설정 리스트 객체
 */
data class SettingListObj(
    var id: Int = 0,                                            // 아이디
    var type: Int = 0,                                          // 타입
    var strTitle: String = "",                                  // 제목
    var strSubTitle: String = "",                               // 서브제목
    var strSubTitleOn: String = "",                             // 서브제목On
    var rightImageID: Int? = 0,                                 // 우측리소스 id
    var snsImageID: Int = 0,                                    // SNS 리소스 id
    var bSupport: Boolean = true,                               // 지원
    var bDividerVisible: Boolean = false,                       // 구분선 여부
    var strPrefKey: String = "",                                // 프리퍼런스 키
    var bNewBadgeVisible: Boolean = false,                      // 새로운 뱃지 여부
    var bCertificationVisible: Boolean = false,                 // 인증 여부
    var strSubTitleState: SubTitleState = SubTitleState.STATE_NORMAL   // 서브제목 상태
)

package com.talrevia.mapsdk

import java.io.Serializable

/**
 * [MyMenuInfo] class
 *
 * 마이 메뉴에서 지원하는 기능 상태 정보
 *
 * @property isProductDetailsVisible 상품 상세 조회 기능 이용 여부
 * @property isMyCouponVisible 쿠폰 기능 이용 여부
 * @property latestAppVersion 어플리케이션 최신 버전
 * @property passInfo Pass 모듈 정보
 * @property fmsInfo FMS 모듈 정보
 * @property couponInfo 쿠폰 모듈 정보
 * @property rewardInfo 적립금 모듈 정보
 * @property recommenderCode 추천인 정보
 * @property noticeInfo 공지 사항 정보
 * @property memberInfo 멤버 정보
 */
data class MyMenuInfo(
    val isProductDetailsVisible: Boolean, // 상품 상세 조회 기능 이용 여부
    val isMyCouponVisible: Boolean, // 쿠폰 기능 이용 여부
    val latestAppVersion: String, // 어플리케이션 최신 버전
    val passInfo: PassInfo, // Pass 모듈 정보
    val fmsInfo: FmsInfo, // FMS 모듈 정보
    val couponInfo: CouponInfo, // 쿠폰 모듈 정보
    val rewardInfo: RewardInfo, // 적립금 모듈 정보
    val recommenderCode: String, // 추천인 정보
    val noticeInfo: NoticeInfo, // 공지 사항 정보
    val memberInfo: MemberInfo, // 멤버 정보
) : Serializable {
    /**
     * Each nested type implements Serializable because Java serialization of MyMenuInfo needs
     * every field's type to be serializable. fmsCnt stays a String, not a number.
     */
    data class FmsInfo(
        val isConnected: Boolean, // FMS 수신 연결 여부
        val fmsCnt: String, // FMS 메시지 개수
        val url: String, // FMS 메시지함 URL
        val fmsIcon: String, // FMS 아이콘
    ) : Serializable

    /**
     * actCnt is stored as given, not counted from couponList.
     */
    data class CouponInfo(
        val bcNum: String, // 쿠폰 바코드 값
        val actCnt: Int, // 사용 가능 쿠폰 개수
        val couponList: List<CouponItem>, // 쿠폰 리스트
    ) : Serializable

    data class CouponItem(
        val name: String, // 쿠폰명
        val memo: String, // 비고
        val dt: String, // 일시
        val status: CouponStatus, // 쿠폰 상태
    ) : Serializable

    /**
     * Points are Int; totalPoint and receivablePoint are independent values.
     */
    data class RewardInfo(
        val totalPoint: Int, // 보유 적립금
        val receivablePoint: Int, // 적립 예정 적립금
        val isRewardPointAgree: Boolean, // 적립금 기능 동의 여부
        val isAdAgree: Boolean, // 광고성 정보 수신 동의 여부
        val isStartReward: Boolean, // 적립금 기능 시작 여부
    ) : Serializable

    /**
     * Lists every property in declaration order; a new property is omitted from this output unless
     * added here.
     */
    override fun toString(): String = "MyMenuInfo(" +
            "isProductDetailsVisible=$isProductDetailsVisible, " +
            "isMyCouponVisible=$isMyCouponVisible, " +
            "latestAppVersion=$latestAppVersion, " +
            "passInfo=$passInfo, " +
            "fmsInfo=$fmsInfo, " +
            "couponInfo=$couponInfo, " +
            "rewardInfo=$rewardInfo, " +
            "recommenderCode=$recommenderCode, " +
            "noticeInfo=$noticeInfo, " +
            "memberInfo=$memberInfo" +
            ")"
}

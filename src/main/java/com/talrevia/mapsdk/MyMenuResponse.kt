/*
 * Models a serializable menu response: a code and message that satisfy ErrorDetails, plus a nested
 * Result of flags, strings and sub-objects for coupons, rewards, members and more. Every property
 * has a default, so a payload that omits any field still decodes, with empty strings, zeros, false
 * or empty lists in its place.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.Serializable

/**
 * A response lacking result decodes with an all-default Result.
 */
@Serializable
data class MyMenuResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {
    @Serializable
    data class Result(
        val isProductDetailsVisible: Boolean = false,
        val isMyCouponVisible: Boolean = false,
        val latestAppVersion: String = "",
        val passInfo: PassResponse = PassResponse(),
        val fmsInfo: FmsResponse = FmsResponse(),
        val myCarInfo: MyCarResponse = MyCarResponse(),
        val couponInfo: CouponResponse = CouponResponse(),
        val rewardInfo: RewardResponse = RewardResponse(),
        val recommenderCode: String = "",
        val noticeInfo: NoticeResponse = NoticeResponse(),
        val memberInfo: MemberResponse = MemberResponse()
    ) {
        /**
         * couponActCnt is decoded on its own, not derived from couponList's size.
         */
        @Serializable
        data class CouponResponse(
            val couponBcNum: String = "",
            val couponActCnt: Int = 0,
            val couponList: List<CouponItemResponse> = listOf()
        )

        /**
         * dt and status are kept as raw strings, not parsed.
         */
        @Serializable
        data class CouponItemResponse(
            val name: String = "",
            val memo: String = "",
            val dt: String = "",
            val status: String = ""
        )

        /**
         * A missing point field decodes as 0.
         */
        @Serializable
        data class RewardResponse(
            val totalPoint: Int = 0,
            val receivablePoint: Int = 0,
            val isRewardPointAgree: Boolean = false,
            val isAdAgree: Boolean = false,
            val isStartReward: Boolean = false
        )

        // The name the notice web page (NoticeWebViewActivity) reads the member by
        fun i() = memberInfo
    }
}

package com.talrevia.mapsdk

/**
 * The my-menu reply's result as the my-menu screen's info. The FMS link counts as connected only
 * for "Y"; an unknown member type name reads as a general (e-mail) member.
 */
fun MyMenuResponse.Result.toDeviceState() = MyMenuInfo(
    isProductDetailsVisible = isProductDetailsVisible,
    isMyCouponVisible = isMyCouponVisible,
    latestAppVersion = latestAppVersion,
    passInfo = PassInfo(passInfo.passDt, passInfo.passType),
    fmsInfo = MyMenuInfo.FmsInfo(fmsInfo.connectYn == "Y", fmsInfo.fmsCnt, fmsInfo.url, fmsInfo.fmsIcon),
    couponInfo = MyMenuInfo.CouponInfo(
        couponInfo.couponBcNum,
        couponInfo.couponActCnt,
        couponInfo.couponList.map { MyMenuInfo.CouponItem(it.name, it.memo, it.dt, CouponStatus.fromCode(it.status)) }
    ),
    rewardInfo = MyMenuInfo.RewardInfo(
        rewardInfo.totalPoint,
        rewardInfo.receivablePoint,
        rewardInfo.isRewardPointAgree,
        rewardInfo.isAdAgree,
        rewardInfo.isStartReward
    ),
    recommenderCode = recommenderCode,
    noticeInfo = NoticeInfo(id = 0, name = noticeInfo.title, webUrl = noticeInfo.url, tipUrl = "", faqUrl = ""),
    memberInfo = MemberInfo(
        email = memberInfo.memberId,
        password = "",
        memberType = MemberType.entries.firstOrNull { it.name == memberInfo.memberTypeName.uppercase() } ?: MemberType.GENERAL,
        userToken = ""
    )
)

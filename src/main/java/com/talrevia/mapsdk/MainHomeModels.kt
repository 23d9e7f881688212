package com.talrevia.mapsdk

import java.io.Serializable

/**
 * 이용권(PASS) 정보
 */
data class PassInfo(
    val passDt: String, // 이용권 일시
    val passType: String, // 이용권 종류
) : Serializable

/**
 * 안전 운전 점수 정보
 */
data class SafetyScoreInfo(
    val safeScore: Int, // 현재 안전 운전 점수
    val safeScoreRankPercent: Int, // 상위 %
    val safeScoreIncrease: Int, // 갱신된 안전 점수
    val distanceTotal: Int, // 합친 주행 거리
    val scoreUrl: String, // 자세한 내용 보기 링크
    val startDt: String,
    val isBatching: Boolean, // 배치 작업 중
) : Serializable

/**
 * 점수가 나오기 전 보여주는 주행 거리 정보
 */
data class SafetyUnderScoreInfo(
    val baseDistance: Int, // 보여주는 주행 거리
    val scoreUrl: String, // 내 메인 점수 보기 링크
) : Serializable

/**
 * 월간 리포트 정보
 */
data class MonthlyReportInfo(
    val lastestYearMonth: String, // 최근 리포트 연월
    val thumbnail: String, // 리포트 URL
) : Serializable

/**
 * 공지 사항 정보
 */
data class NoticeInfo(
    val id: Int,
    val name: String,
    val webUrl: String,
    val tipUrl: String,
    val faqUrl: String,
) : Serializable

/**
 * 주간 운전 습관 카드 한 장
 */
data class DriveCardItem(
    val date: String,
    val brkAwayCnt: Int, // 급출발
    val contRiskCnt: Int, // 연속 위험
    val accCnt: Int, // 급가속
    val decCnt: Int, // 급감속
    val speedingRate: Int, // 과속 비율
    val thumbnail: String?,
) : Serializable

/**
 * 자동차 보험 정보
 */
data class AutoInsuranceInfo(
    val carNum: String,
    val contStartDt: String,
    val contEndDt: String,
    val model: String,
    val displacement: String,
    val oilType: String,
    val insuranceType: String,
) : Serializable

/**
 * 팝업에 딸린 동글 정보
 */
data class Dongle(
    val ctn: String,
    val uuid: String,
    val serviceStartDt: String,
    val serviceEndDt: String,
    val serviceRemainDays: Int,
    val chargeCode: String,
    val nickname: String,
) : Serializable

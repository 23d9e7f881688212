package com.talrevia.mapsdk

import java.io.Serializable

/**
 * 회원 정보 (마이 메뉴)
 */
data class MemberInfo(
    val email: String, // 회원 이메일
    val password: String, // 비밀번호
    val memberType: MemberType, // 가입 방식
    val userToken: String, // 사용자 토큰
) : Serializable

/**
 * 회원 가입(로그인) 방식
 */
enum class MemberType {
    GENERAL,
    FACEBOOK,
    NAVER,
    GOOGLE,
    KAKAO,
    APPLE,
}

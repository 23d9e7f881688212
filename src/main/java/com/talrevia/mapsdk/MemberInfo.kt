/*
 * Holds the member's e-mail, password, sign-in kind and token, and lists the sign-in kinds, each
 * with an icon and a label resource. The my-menu mapper picks a kind by matching the upper-cased
 * server name to a constant name, and falls back to GENERAL otherwise.
 */
package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pritabex.dartnbiot.R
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
enum class MemberType(@DrawableRes val icon: Int, @StringRes val label: Int) {
    GENERAL(R.drawable.conre_ic_widget_login, R.string.member_type_general),
    FACEBOOK(R.drawable.conre_ic_widget_login, R.string.member_type_facebook),
    NAVER(R.drawable.conre_ic_widget_login, R.string.member_type_naver),
    GOOGLE(R.drawable.conre_ic_widget_login, R.string.member_type_google),
    KAKAO(R.drawable.conre_ic_widget_login, R.string.member_type_kakao),
    APPLE(R.drawable.conre_ic_widget_login, R.string.member_type_apple),
}

package com.pritabex.dartnbiot.network.listener

/**
 * Both overloads have empty defaults, so implementers override only the one they need.
 */
interface IRightBtnClickListener {
    fun onRightBtnClick(id: Int) {
        // 기본 클래스 생성 시 오버라이드를 위한 가상펑션
    }

    /** 버튼 상태 */
    fun onRightBtnClick(id: Int, bSelected: Boolean) {
        // 기본 클래스 생성 시 오버라이드를 위한 가상펑션
    }
}

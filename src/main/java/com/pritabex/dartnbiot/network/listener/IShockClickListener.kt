package com.pritabex.dartnbiot.network.listener

import android.view.View

/**
 * The default body is empty, so implementers override it only when they handle the click.
 */
interface IShockClickListener {
    fun onShockClick(v: View?, listener: IStateChangeListener) {
        // 기본 클래스 생성 시 오버라이드를 위한 가상펑션
    }
}

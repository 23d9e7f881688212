package com.talrevia.mapsdk

import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity

/**
 * MainActivity 클래스를 제공하는 provider
 */
internal object MainActivityProvider {

    // 실제 MainActivity를 사용
    fun getActivityClass(): Class<out BaseActivity> {
        // Returns the Class object, not an instance, typed as a BaseActivity subclass.
        return MainActivity::class.java
    }
}

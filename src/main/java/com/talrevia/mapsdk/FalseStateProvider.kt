package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// [P] Boolean 반환값이 항상 false인 MutableState를 제공하는 객체
internal object FalseStateProvider : () -> MutableState<Boolean> {

    // [S] 호출 시 Boolean 값이 false인 새로운 MutableState 객체를 반환
    override operator fun invoke() = mutableStateOf(false)
}

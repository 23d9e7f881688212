package com.talrevia.mapsdk

/**
 * 이벤트 팝업 링크를 여는 방식
 */
enum class LinkType(val code: String) {

    WEB_VIEW("W"),

    BROWSER("B");

    companion object {
        /**
         * Returns null when no entry's code matches, so an unknown link type opens nothing.
         */
        fun fromCode(code: String?): LinkType? {
            return entries.find { it.code == code }
        }
    }
}

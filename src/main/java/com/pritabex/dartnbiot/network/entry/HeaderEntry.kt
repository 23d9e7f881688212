package com.pritabex.dartnbiot.network.entry

/**
 * Network Response 최상단 Header 부분
 */
class HeaderEntry : EntryBase() {
    /**
     * Keys for reading the header's result code and message through get.
     */
    companion object {
        const val CODE = "code"
        const val MESSAGE = "message"
    }
}

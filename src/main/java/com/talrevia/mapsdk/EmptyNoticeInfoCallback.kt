/*
 * Accepts a nullable NoticeInfo, ignores it, and returns Unit every time.
 */
package com.talrevia.mapsdk

internal object EmptyNoticeInfoCallback : Function1<NoticeInfo?, Unit> {
    override fun invoke(notice: NoticeInfo?) = Unit
}

/*
 * Turns a follow-links flag into java.nio link and visit options, returning prebuilt constants
 * rather than new arrays or sets on each call.
 */
package com.talrevia.mapsdk

import java.nio.file.FileVisitOption
import java.nio.file.LinkOption

object FileTreeOptions {
    private val NOFOLLOW_OPTIONS: Array<LinkOption> = arrayOf(LinkOption.NOFOLLOW_LINKS)
    private val NO_LINK_OPTIONS: Array<LinkOption> = ArrayList<LinkOption>().toTypedArray()
    private val NO_VISIT_OPTIONS: Set<FileVisitOption> = emptySet()
    private val FOLLOW_VISIT_OPTIONS: Set<FileVisitOption> = setOf(FileVisitOption.FOLLOW_LINKS)

    fun linkOptions(followLinks: Boolean): Array<LinkOption> {
        // Following links means passing no link option at all.
        return if (followLinks) NO_LINK_OPTIONS else NOFOLLOW_OPTIONS
    }

    fun visitOptions(followLinks: Boolean): Set<FileVisitOption> {
        return if (followLinks) FOLLOW_VISIT_OPTIONS else NO_VISIT_OPTIONS
    }
}

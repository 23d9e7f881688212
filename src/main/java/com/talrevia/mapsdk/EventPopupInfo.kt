/*
 * Serializable popup data: an option type name plus a list of items, each item keeping its fields
 * private and exposing them through read-only getter properties.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 0)
data class EventPopupInfo(
    private val optionType: String,
    private val items: List<Item>
) : Serializable {

    /**
     * One popup entry; linkTypeValue may be null, and imageUrl is the only field read directly.
     */
    data class Item(
        private val idx: Int,
        private val contents: String,
        private val subject: String,
        val imageUrl: String,
        private val linkUrl: String,
        private val linkType: LinkType?
    ) : Serializable {
        val idxValue: Int
            get() = this.idx

        val contentsText: String
            get() = this.contents

        val subjectText: String
            get() = this.subject

        val linkUrlText: String
            get() = this.linkUrl

        val linkTypeValue: LinkType?
            get() = this.linkType
    }

    val itemList: List<Item>
        get() = items

    val optionTypeName: String
        get() = optionType
}

package com.talrevia.mapsdk

import android.content.Context
import com.pritabex.dartnbiot.R
import java.io.Serializable

/**
 * Java serialization requires every field, including passInfo and each subTerms entry, to be
 * serializable as well.
 */
data class TermsInfo(
    val carNumber: String,
    val termsList: List<Terms>,
    val infoFlag: Boolean,
    val passInfo: PassInfo,
) : Serializable {

    /**
     * The display label is the required or optional word, one space, then the title.
     */
    data class Terms(
        val id: String,
        val version: String,
        val title: String,
        val content: String,
        val url: String,
        val division: String,
        val isNecessary: Boolean,
        val isTermsAgree: Boolean,
        val subTerms: List<SubTermsInfo>
    ) : Serializable{
        /** 약관 구분 및 제목 조립 */
        fun buildDisplayLabel(context: Context): String =
            listOf(
                context.getString(if (isNecessary) R.string.conre_necessary else R.string.conre_optional),
                title
            ).joinToString(" ")

        // The names blackbox management (BlackboxManageActivity) reads these by.
        fun w() = title
        fun y() = url
        fun n(context: Context) = buildDisplayLabel(context)
        fun r() = division
        fun B() = isTermsAgree
        // The name the car registration activity (CarRegActivity) reads this member by.
        fun t() = subTerms
        // The names the settings terms list (CollectNonBlankItemsJob) reads these by.
        val termId: String get() = id
    }
}

package com.talrevia.mapsdk

/**
 * The new terms to agree to, as the terms screen ([TermsScreen]) lists them.
 */
data class TermsItem(
    val terms: List<Term>,
) {
    /**
     * One term. A term with subTerms shows them as its own check rows under it.
     */
    data class Term(
        val id: String,
        val version: String,
        val title: String,
        val content: String,
        val url: String,
        val division: String,
        val isRequired: Boolean,
        val subTerms: List<SubTermsInfo>,
    )
}

/**
 * What the server keeps after a terms agreement: the member's car number, whether the member
 * information is complete, and the identity check (pass) done.
 */
data class TermsAgreeResult(
    val carNumber: String,
    val infoFlag: Boolean,
    val passDt: String,
    val passType: String,
)

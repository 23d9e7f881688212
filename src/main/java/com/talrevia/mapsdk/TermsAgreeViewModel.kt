package com.talrevia.mapsdk

/**
 * The terms agreement a member gives on joining: the terms the join screen (TermsScreen) checks
 * are sent with the member login.
 */
open class TermsAgreeViewModel : BaseViewModel() {
    // The requests below name the base class clients by the data they serve
    protected val memberClient get() = analytics
    protected val apiService get() = preferences

    /** The ids of the checked terms and sub-terms; a sub-term checked under a term's id wins. */
    protected val termsAliases: List<String> get() = (selectedTerms + selectedSubTerms).keys.toList()

    /** Whether each of [termsAliases] is agreed, by position. */
    protected val agreeStates: List<Boolean> get() = (selectedTerms + selectedSubTerms).values.toList()
}

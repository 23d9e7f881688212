package com.talrevia.mapsdk

/** "Y" for true, "N" for false, the flag form the terms requests carry. */
fun Boolean.toYesNo(): String = if (this) "Y" else "N"

/**
 * A flag other than "Y" (e.g. "N" or an empty string) reads as false.
 */
fun TermsNewResponse.Result.toSimpleCategoryGroup() = TermsItem(
    terms = termList.map { term ->
        TermsItem.Term(
            id = term.termsId,
            version = term.termsVersion,
            title = term.termsTitle,
            content = term.termsContent,
            url = term.termsUrl,
            division = term.division,
            isRequired = term.necessaryYn == "Y",
            subTerms = term.subTerms.map { it.toSubTermsInfo() }
        )
    }
)

fun SubTerm.toSubTermsInfo() = SubTermsInfo(
    id = termsSubId,
    title = termsSubTitle,
    content = termsSubContent,
    division = division,
    isTermsAgree = termsSubYn == "Y",
)

fun TermsAgreeResponse.toTermsAgreeResult() = TermsAgreeResult(
    carNumber = carNumber,
    infoFlag = infoFlag,
    passDt = passInfo.passDt,
    passType = passInfo.passType,
)

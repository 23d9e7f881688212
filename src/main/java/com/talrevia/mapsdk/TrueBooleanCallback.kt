package com.talrevia.mapsdk

/** onResult를 받으면 항상 true로 전달하는 콜백 */
class TrueBooleanCallback(private val callback: (Boolean)->Unit)
{
    /**
     * The TermsAgreeResult is never read, so its content cannot change the outcome.
     */
    fun onResult(result: TermsAgreeResult)
    {
        callback(true)
    }
}
